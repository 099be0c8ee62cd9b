/*
 * Decodes a list packet: a ListKind, then a counted array of numbers and a counted array of
 * strings. decrypt runs Packet's decrypt and reads each count before the items it sizes. It fills
 * the arrays in order and returns this for the getters.
 */
package com.taldelor.net.online;

import com.taldelor.net.Packet;
import com.taldelor.net.Response;
import com.taldelor.net.model.ListKind;
import com.taldelor.net.encrypt.EncryptType;

public final class ListResponse extends Packet
{
    private ListKind kind;
    private long[] values;
    private String[] names;

    public ListResponse()
    {
    }
    
    private ListResponse(final int commandId, final int headerLength, final EncryptType type, final boolean secure)
    {
        super(commandId, headerLength, type, secure);
    }

    public ListResponse(int commandId, EncryptType packetType, boolean secure)
    {
        // Fixes command id 15101 and secure false whatever is passed. Only packetType reaches
        // Packet.
        super(15101, packetType, false);
    }
    
    private ListResponse(final int commandId, final EncryptType type, final boolean secure, final int version, final int headerLength, final byte[] body)
    {
        super(commandId, type, secure, version, headerLength, body);
    }
    
    private void setKind(ListKind kind)
    {
        this.kind = kind;
    }
    
    private void setValues(long[] values)
    {
        this.values = values;
    }
    
    private void setNames(String[] names)
    {
        this.names = names;
    }
    
    @Override
    public final Response decrypt()
    {
        super.decrypt();
        // The kind byte is an ordinal into ListKind.values(). A byte beyond the last constant
        // throws ArrayIndexOutOfBoundsException.
        kind = ListKind.values()[readUnsignedByte()];
        // Each count is a single unsigned byte, which caps each array at 255 items. A count of 0
        // gives an empty array and skips its loop.
        values = new long[readUnsignedByte()];
        
        for (int i = 0; i < values.length; i++)
        {
            values[i] = readInt();
        }
        
        names = new String[readUnsignedByte()];
        
        for (int i = 0; i < names.length; i++)
        {
            names[i] = readString();
        }
        
        return this;
    }
    
    public final ListKind getKind()
    {
        return kind;
    }
    
    public final long[] getValues()
    {
        return values;
    }
    
    public final String[] getNames()
    {
        return names;
    }
}
