/*
 * Static helpers for a little-endian binary layout. Ints, floats and longs are written into and
 * read back from byte arrays or a DataInputStream, and strings are read from raw bytes with the
 * platform default charset. Buffers are XORed in place with the four bytes of an int key, and one
 * shared Random backs RandInt.
 */
package com.d2.util;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;

public class Tools {

	static Random m_Rand = new Random();

	/**
	 * Reads four bytes, least significant first, so bytes 01 02 00 00 give 513. If the first two
	 * are a carriage return and a line feed, it consumes one more byte and returns 10 instead.
	 */
	static public int ReadInt ( DataInputStream br ) throws IOException {

		byte[] buf = new byte[4];

		br.readFully( buf, 0, 4 );

		if ( buf[0] == '\r' && buf[1] == '\n' ) {
			br.read();
			return ( int ) '\n';
		}

		int d1 = buf[3];
		// Turns the signed byte into 0 to 255 before shifting, so -1 becomes 255.
		d1 = d1 >= 0 ? d1 : 256 + d1;
		d1 <<= 24;

		int d2 = buf[2];
		d2 = d2 >= 0 ? d2 : 256 + d2;
		d2 <<= 16;

		int d3 = buf[1];
		d3 = d3 >= 0 ? d3 : 256 + d3;
		d3 <<= 8;

		int d4 = buf[0];
		d4 = d4 >= 0 ? d4 : 256 + d4;

		return d1 + d2 + d3 + d4;
	}

	static public String ReadString ( DataInputStream br, int len ) throws IOException {
		byte[] buf = new byte[len];

		br.readFully( buf, 0, len );
		return new String ( buf );
	}

	static public byte[] IntToByte ( Integer value ) {
		byte[] buf = new byte[4];
		buf[0] = ( byte ) ( value.intValue() & 0x000000ff );
		buf[1] = ( byte ) ( ( value.intValue() & 0x0000ff00 ) >> 8 );
		buf[2] = ( byte ) ( ( value.intValue() & 0x00ff0000 ) >> 16 );
		buf[3] = ( byte ) ( ( value.intValue() & 0xff000000 ) >> 24 );

		return buf;
	}

	static public void IntToByte ( byte[] buf, int index, Integer value ) {
		buf[index] = ( byte ) ( value.intValue() & 0x000000ff );
		buf[index + 1] = ( byte ) ( ( value.intValue() & 0x0000ff00 ) >> 8 );
		buf[index + 2] = ( byte ) ( ( value.intValue() & 0x00ff0000 ) >> 16 );
		buf[index + 3] = ( byte ) ( ( value.intValue() & 0xff000000 ) >> 24 );
	}

	static public void FloatToByte ( byte[] buf, int index, Float value ) {
		int ivalue = Float.floatToIntBits(value);
		buf[index] = ( byte ) ( ivalue & 0x000000ff );
		buf[index + 1] = ( byte ) ( ( ivalue & 0x0000ff00 ) >> 8 );
		buf[index + 2] = ( byte ) ( ( ivalue & 0x00ff0000 ) >> 16 );
		buf[index + 3] = ( byte ) ( ( ivalue & 0xff000000 ) >> 24 );
	}

	/**
	 * Splits the value into its low 31 bits and the rest shifted right by 31, writing the rest
	 * first; 2^31 gives 1 then 0. ReadLong reverses this.
	 */
	static public void LongToByte ( byte[] buf, int index, Long value ) {
	    int int1 = ( int ) ( value & 0x7fffffff );
	    int int2 = ( int ) ( ( value - int1 ) >> 31 );

		IntToByte( buf, index, int2 );
		IntToByte( buf, index + 4, int1 );
	}

	static public long IntToLong ( Long int1, Long int2 ) {
		long a = int1 << 31;
		a |= int2;
		return a;
	}

	/**
	 * Both bounds are inclusive, so RandInt(1, 6) yields 1 to 6; Random.nextInt throws when end is
	 * below begin.
	 */
	static public int RandInt ( int begin, int end ) {
		return begin + m_Rand.nextInt( end - begin + 1 );
	}

    /**
     * XORs data in place with the key's little-endian bytes, repeating every four bytes; the same
     * array is returned, and a second pass with the same key restores it.
     */
    static public byte[] EncodeBuf ( byte[] data, int key ) {
        byte[] keybuf = IntToByte(key);

        int len = data.length;
        int j = 0;
        for (int i = 0; i < len; ++i) {
            data[i] ^= keybuf[j++];
            if (j == 4) j = 0;
        }

        return data;
    }

    static public byte[] DecodeBuf ( byte[] data, int key ) {
        byte[] keybuf = IntToByte(key);

        int len = data.length;
        int j = 0;
        for (int i = 0; i < len; ++i) {
            data[i] ^= keybuf[j++];
            if (j == 4) j = 0;
        }

        return data;
    }

    static public int ReadInt ( byte[] buf, int index ) {

		int d1 = buf[index + 3];
		d1 = d1 >= 0 ? d1 : 256 + d1;
		d1 <<= 24;

		int d2 = buf[index + 2];
		d2 = d2 >= 0 ? d2 : 256 + d2;
		d2 <<= 16;

		int d3 = buf[index + 1];
		d3 = d3 >= 0 ? d3 : 256 + d3;
		d3 <<= 8;

		int d4 = buf[index + 0];
		d4 = d4 >= 0 ? d4 : 256 + d4;

		return d1 + d2 + d3 + d4;
	}

    static public float ReadFloat ( byte[] buf, int index ) {

        int ivalue = ReadInt(buf, index);
        return Float.intBitsToFloat(ivalue);
    }

    static public long ReadLong ( byte[] buf, int index ) {

        long int1 = ReadInt(buf, index);
        long int2 = ReadInt(buf, index + 4);

        return IntToLong(int1, int2);
    }

    static public String ReadString ( byte[] buf, int index, int len ) {

        byte[] s = new byte[len];
        int i = index;
        int j = 0;
        for (; i < index + len; ++i, ++j) {
            s[j] = buf[i];
        }

        return new String(s);
    }

}
