package com.ixvano.io;

abstract class GenericSJIS_Writer extends DoubleByte_Writer{

	public int sizeOf(char[] c, int offset, int count){
		int sum = 0;

		for(int i = offset; i < offset + count; i++){

			// Chars matched here count as one byte, and all others count as two.
			if( c[i] < 0x0081 || ( c[i] > 0xff60 && c[i] < 0xff9f ) ||
				c[i] == 0x00a0 || c[i] == 0x00a5 || c[i] == 0x203e){
				sum++;
			}
			else
			{
				sum += 2;
			}
		}
		return sum;
	}
}
