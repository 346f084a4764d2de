/*
 * Form-encodes a string. ASCII letters, digits and the marks - _ . * are copied, and a space
 * becomes '+'. Every other character is turned into bytes by the platform's default charset, and
 * each byte is written as '%' and two upper-case hex digits.
 */
package com.ixvano.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class URLEncoder {
	URLEncoder(){}

	public static String encode(String s_input){
		StringBuffer string = new StringBuffer(s_input.length());
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(10);
		// No charset is given, so the bytes for a character depend on the platform default.
		OutputStreamWriter writer = new OutputStreamWriter(byteArrayOutputStream);

		byte bytes[];
		for(int i = 0; i < s_input.length(); i++){
			int j = s_input.charAt(i);
			if(!dontNeedEncoding(j)){
				try {
					writer.write(j);
					// Flushing moves the character's bytes into the byte stream before they are
					// read.
					writer.flush();
				}
				catch(IOException e){
					// A character that cannot be written is left out of the result.
					byteArrayOutputStream.reset();
					continue;
				}
				bytes = byteArrayOutputStream.toByteArray();
				for (int index = 0; index < bytes.length; index++){
					string.append('%');
					// hex digits are written in upper case
					char char1 = Character.forDigit((bytes[index] >> 4) & 0xf, 16);
					if(char1 >= 'a' && char1 <= 'z')
						char1 = (char)(char1 - 32);
					string.append(char1);
					char1 = Character.forDigit(bytes[index] & 0xf, 16);
					if(char1 >= 'a' && char1 <= 'z')
						char1 = (char)(char1 - 32);
					string.append(char1);
				}
				// The next character's bytes must start from an empty stream.
				byteArrayOutputStream.reset();
			}else{
				if(j == 32)
					j = '+';
				string.append((char)j);
			}
		}

		return string.toString();
	}


	static boolean dontNeedEncoding(int i){
		if(i >= 97 && i <= 122)
			return true;
		if(i >= 65 && i <= 90)
			return true;
		if(i >= 48 && i <= 57)
			return true;
		return i == 32 || i == 45 || i == 95 || i == 46 || i == 42;
	}
}
