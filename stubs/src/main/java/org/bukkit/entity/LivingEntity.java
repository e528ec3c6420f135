// Stand-in for Bukkit's org.bukkit.entity.LivingEntity (host API), only the members the plug-in calls.
package org.bukkit.entity;

import java.util.Collection;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.potion.PotionEffect;

public interface LivingEntity extends Entity {
    Location getEyeLocation();

    Block getTargetBlock(Set<Material> transparent, int maxDistance);

    double getHealth();

    void damage(double amount);

    EntityEquipment getEquipment();

    Collection<PotionEffect> getActivePotionEffects();
}
