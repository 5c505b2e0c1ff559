/*
 * Holds one shared static list of picture strings that callers replace, extend and trim through a
 * lazily created instance.
 */
package com.welvalix.ggame.helper;

import java.io.Serializable;
import java.util.ArrayList;

public class PicturHelper implements Serializable{

	private static PicturHelper mPcHelper;
	/**
	 * Public and static, so every caller shares this list and can also change it directly without
	 * the methods below.
	 */
	public static ArrayList<String> criclePicturArray= new ArrayList<String>();
	public static PicturHelper getInstance() {
		if (mPcHelper == null) {
			synchronized (PicturHelper.class) {
				if (mPcHelper == null) {
					mPcHelper = new PicturHelper();
				}
			}
		}
		return mPcHelper;
	}

	/**
	 * Clears the list before copying, so passing the list itself empties it.
	 */
	public void addCirclePictureAll(ArrayList<String>array){
		criclePicturArray.clear();
		criclePicturArray.addAll(array);
	}
	
	public void addCirclePicture(String picture) {
		criclePicturArray.add(picture);
	}

	public void removeCirclePicture(String picture) {
		criclePicturArray.remove(picture);
	}
	
	/**
	 * Removes by position, not by value; an index out of range throws IndexOutOfBoundsException.
	 */
	public void removeCirclePictureIndex(int index) {
		criclePicturArray.remove(index);
	}
}
