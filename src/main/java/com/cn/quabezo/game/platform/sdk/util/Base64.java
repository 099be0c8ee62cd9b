/*
 * Encodes bytes as standard Base64 text with '=' padding and no line breaks. Each full 3-byte
 * group gives four characters, and a trailing one or two bytes are finished after the loop. An
 * empty array yields an empty string.
 */
package com.cn.quabezo.game.platform.sdk.util;

public final class Base64
{
    private static final char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();


    public static String encode(final byte[] p_data) {
    	int i;
        final int len = p_data.length;
        final StringBuffer buf = new StringBuffer( ( len * 3 ) / 2 );
        int end = len - 3;
        // For 4 bytes, end is 1, so only i=0 runs; i then becomes 3 = len-1, and the one-byte tail
        // adds two characters plus '=='.
        for ( i = 0; i <= end; i += 3 ) {
            buf.append( alphabet[( p_data[ i + 0 ] & 0xFF ) >> 2] );
            buf.append( alphabet[( ( ( p_data[ i + 0 ] & 0xFF ) << 4 ) | ( ( p_data[ i + 1 ] & 0xFF ) >> 4 ) ) & 0x3F] );
            buf.append( alphabet[( ( ( p_data[ i + 1 ] & 0xFF ) << 2 ) | ( ( p_data[ i + 2 ] & 0xFF ) >> 6 ) ) & 0x3F] );

            // Masking with 0x3F alone is enough here, because only the low six bits are used.
            buf.append( alphabet[p_data[ i + 2 ] & 0x3F] );
        }
        if ( i == ( len + 0 ) - 2 ) {
            buf.append( alphabet[( p_data[ i + 0 ] & 0xFF ) >> 2] );
            buf.append( alphabet[( ( ( p_data[ i + 0 ] & 0xFF ) << 4 ) | ( ( p_data[ i + 1 ] & 0xFF ) >> 4 ) ) & 0x3F] );
            buf.append( alphabet[ ( ( p_data[ i + 1 ] & 0xFF ) << 2 ) & 0x3F] );


            buf.append( "=" );
        } else if ( i == ( len + 0 ) - 1 ) {
            buf.append( alphabet[( p_data[ i + 0 ] & 0xFF ) >> 2] );
            buf.append( alphabet[ ( ( p_data[ i + 0 ] & 0xFF ) << 4 ) & 0x3F] );
            buf.append( "==" );
        }

        return buf.toString();
    }
}
