/*
 * A timeline of sound positions keyed by non-negative time. soundPositions maps each boxed time to
 * its position, and positionsOrder holds the same times in ascending order; addPosition keeps the
 * two in step, and the index-based methods go through positionsOrder to reach the map. Adding at a
 * time already present replaces that position without adding the time twice.
 */
package com.ixvano.ui.sound3d;

import com.ixvano.ui.Audio3DLocalization;

import java.util.Hashtable;
import java.util.Vector;

public class SoundMotion implements Audio3DLocalization {
	private Vector positionsOrder = null;
	private Hashtable soundPositions = null;


	public SoundMotion()
	{
		 soundPositions = new Hashtable();
		 positionsOrder = new Vector();
	}

	public void addPosition(int time, SoundPosition position) {
		if(time < 0){
			throw new IllegalArgumentException("Time is negative");
		}
		if(position == null){
			throw new NullPointerException();
		}
		// Only the two implementations whose coordinate systems can be compared below are
		// accepted.
		if( !(position instanceof CartesianPosition) && !(position instanceof PolarPosition)){
			throw new IllegalArgumentException("Unknown SoundPosition implementation");
		}

		int size = positionsOrder.size();
		if(size == 0){
			positionsOrder.addElement(new Integer(time));
		}else{

			// A different coordinate system is only allowed when replacing the single existing entry
			if( ( ( (position instanceof CartesianPosition && getPosition(0) instanceof PolarPosition ) ||
					(position instanceof PolarPosition && getPosition(0) instanceof CartesianPosition) )) &&
							!(size == 1 && time == ((Integer)positionsOrder.elementAt(0) ).intValue()) ){
                throw new IllegalArgumentException("Inconsistent coordinate system");
			}


			// Example with times [0, 100, 300]: adding 200 inserts before 300, giving [0, 100,
			// 200, 300]; adding 100 stops at the match and leaves the order unchanged; adding 400
			// reaches the last index and is appended.
			for(int i = 0; i < size; i++){
				int t = ((Integer)positionsOrder.elementAt(i)).intValue();

				if(t > time){
					positionsOrder.insertElementAt(new Integer(time), i);
					break;
				}else if(t == time){
					break;
				}else{
					if(i == size -1 ){
						positionsOrder.addElement(new Integer(time));
					}
				}
			}
		}
		// put replaces any earlier position at the same time, so the map and the order list keep
		// the same size.
		soundPositions.put(new Integer(time), position);

	}

	public int size(){
		return soundPositions.size();
	}

	public int getTime(int index){
		// An index equal to size passes this test, and Vector.elementAt then throws
		// ArrayIndexOutOfBoundsException itself.
		if(index < 0 || index > positionsOrder.size()){
			throw new ArrayIndexOutOfBoundsException();
		}
		return ((Integer)positionsOrder.elementAt(index)).intValue();
	}

	public SoundPosition getPosition(int index){
		if(index < 0 || index > positionsOrder.size()){
			throw new ArrayIndexOutOfBoundsException();
		}
		// Hashtable looks keys up with equals, so the Integer from the order list finds its entry
		// by value.
		return (SoundPosition)(soundPositions.get(positionsOrder.elementAt(index)));
	}

	public void removePosition(int index){
		if(index < 0 || index > positionsOrder.size()){
			throw new ArrayIndexOutOfBoundsException();
		}
		// The key is read from the order list before that list entry is removed, so both
		// structures lose the same time.
		soundPositions.remove(positionsOrder.elementAt(index));
		positionsOrder.removeElementAt(index);
	}


}
