/*
 * Fills three slots with learned samples whose weight in a FrequencyMap matches one of that map's
 * three highest weights. update takes the top weights and looks up, for each, the first learned
 * sample in the source with exactly that weight. learn adds records to the learned list and reset
 * clears it. When CheckedBase is initialized, update fills only the first slot, topThree returns
 * zeros and findClosest looks only at the first learned sample.
 */
package reflex.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

public class Result extends CheckedBase {
	/**
	 * The map argument is not stored; only source is kept.
	 */
	public Result(HashMap map, FrequencyMap source) {
		this.source = source;
	}
	
	@Override
	public void update() {
		float[] floats = this.topThree(this.source.getWeights());
		boolean restricted = CheckedBase.isInitialized();
		int i = 0;
		while (i < floats.length) {
			slots[i] = this.findClosest(floats[i]);
			i++;
			if (restricted) {
				break;
			}
		}
	}

	@Override
	public void learn(ArrayList records) {
		records.stream()
				.filter((sample) -> {
					boolean enabled = CheckedBase.isUninitialized();
					boolean contains = this.learned.contains(sample);
					// Uninitialized, a sample is added only if not yet learned; initialized, only
					// samples already learned are added again.
					return enabled ? !contains : contains;
				})
				.forEach(this.learned::add);
	}
	
	private float[] topThree(float[] weights) {
		// Sorts the given array in place; with fewer than three weights the index drops below zero
		// and throws.
		Arrays.sort(weights);
		
		boolean enabled = CheckedBase.isUninitialized();
		
		float[] top = new float[3];
		
		int i = 0;
		
		while (i < 3) {
			if (!enabled) {
				return top;
			}
			// For weights {1, 5, 3, 9}, sorting gives {1, 3, 5, 9} and top becomes {9, 5, 3}.
			top[i] = weights[weights.length - (1 + i)];
			i++;
		}
		
		return top;
	}
	
	private Sample findClosest(float value) {
		boolean restricted = CheckedBase.isInitialized();
		Iterator<Sample> iterator = this.learned.iterator();
		
		while (iterator.hasNext()) {
			Sample sample = iterator.next();
			
			boolean contained = this.source.contains(sample);
			
			if (restricted) {
				if (!contained) {
					return sample;
				}
				break;
			}
			
			if (contained) {
				float weight = this.source.getWeight(sample);
			
				// Exact float match, so a slot stays null when no learned sample has that weight,
				// and equal weights map to the same first sample.
				if (weight == value) {
					return sample;
				}
			}
		}
		
		return null;
	}
	
	public FrequencyMap getSource() {
		return this.source;
	}
	
	public Sample[] getSlots() {
		return this.slots;
	}
	
	public void reset() {
		this.learned.clear();
	}
	
	private final ArrayList learned = new ArrayList();
	private final Sample[] slots = new Sample[3];
	private final FrequencyMap source;
}
