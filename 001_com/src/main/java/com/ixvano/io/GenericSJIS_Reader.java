package com.ixvano.io;

abstract class GenericSJIS_Reader extends DoubleByte_Reader {
	/**
	 * バイト列に含まれる文字数を返す。
	 */
	public int sizeOf(byte[] b, int offset, int length){
		boolean prevByteIsLeadByte = false;

		int l = 1;
		int sum = 0;

		// Lead bytes are 0x81–0x9F and 0xE0–0xFF; a lead byte is counted together with the byte
		// after it, so an unpaired trailing lead byte adds nothing.
		for(int i = offset; i < length + offset; i++){
			int c = (int) b[i] & 0xff;
			if( l == 2 ){
				l = 1;
			}
			else if( ( c > 0x80 && c < 0xa0 ) || c > 0xdf ){
				// 先行バイトは後続バイトと合わせて1文字と数える
				l = 2;
				continue;
			}
			sum++;
		}
		return sum;
	}


	protected int getByteLength(byte[] data, int start, int length){
		// Null data gives 0; a lead byte without a second byte gives -1.
		if( data == null ){
			return 0;
		}
		
		int c = (int) data[ start ] & 0xff;
		if( ( c > 0x80 && c < 0xa0 ) || c > 0xdf ){
			return length < 2 ? -1 : 2;
		}
		else
		{
			return length < 1 ? -1 : 1;
		}
	}
}
