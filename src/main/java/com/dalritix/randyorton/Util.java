package com.dalritix.randyorton;

import java.util.Random;

public class Util {
	private static Random random = new Random();
	public static int getRandom(int min,int max) { 
	     // Gives a value in [min, max); max must be greater than min, or nextInt throws.
	     return random.nextInt(max - min) + min; 
	}
}
