/*
 * Decodes one page of a room's user names. After the base decrypt, it reads a result code and a
 * count, then that many strings.
 */
package com.taldelor.net.online;

import com.taldelor.net.Packet;
import com.taldelor.net.Response;
import com.taldelor.net.encrypt.EncryptType;

/**
 * One page of a room's users (answer to 15304): result code, count, then the user names.
 */
public final class UserListResponse extends Packet
{
    private int code;
    private String[] usernames;

    public UserListResponse(int commandId, int requestId, EncryptType type, boolean secure)
    {
        super(commandId, requestId, type, secure);
    }
    
    @Override
    public final Response decrypt()
    {
        super.decrypt();
        code = readUnsignedByte();
        // The count is one unsigned byte, so a page holds at most 255 names. A count of 0 leaves
        // an empty array and reads nothing more.
        usernames = new String[readUnsignedByte()];
        // Reads names back to back; each readString moves past one name before the next begins.
        for (int i = 0; i < usernames.length; i++)
            usernames[i] = readString();
        return this;
    }
    
    public final int getCode()
    {
        return code;
    }
    
    public final String[] getUsernames()
    {
        return usernames;
    }
}
