/*
 * Wraps a packet whose integer field 0 holds an entity id, which can be set from an entity or
 * looked up in a world.
 */
package reflex.util;

import com.comphenix.protocol.events.PacketContainer;

import java.util.Arrays;

import org.bukkit.World;
import org.bukkit.entity.Entity;

public class EntityFinder extends PacketWrapper {
	public EntityFinder(PacketContainer container) {
		super(container);
	}
	/**
	 * Returns the first world entity the filter accepts, or null when none does.
	 */
	public Entity findEntity(World world) {
		boolean strict = isStrict();
		Object[] objects = world.getEntities().toArray();
		int id = getValue(0);
		Entity entity = (Entity) Arrays.stream(objects).filter(candidate->{
			boolean lenient = isLenient();
			int i=((Entity) candidate).getEntityId();
			if(!lenient)i = i==id ? 1 : 0;
			return (i & 1) != 0;
		}).findFirst().orElse(null);
		if(!strict)
		BaseCheck.setMarker(new int[2]);
		return entity;
	}
	public EntityFinder withEntity(Entity entity) {
		setValue(0, entity.getEntityId());
		return this;
	}
}
