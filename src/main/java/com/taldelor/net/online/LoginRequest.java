/*
 * Builds the login request body from values stored by setLoginData: a raw header, two flag bytes
 * and five strings. encode clears the shared buffer and writes the fields in a fixed order. It
 * then hands off to Packet's encode. setLoginData must run first, otherwise putting the null
 * header throws NullPointerException.
 */
package com.taldelor.net.online;

import com.taldelor.net.Packet;
import com.taldelor.net.encrypt.EncryptType;
import com.taldelor.utils.StringUtil;

import java.nio.Buffer;

public final class LoginRequest extends Packet
{

    private static final long serialVersionUID = -4868471992422079929L;
    private byte[] header;
    private byte firstFlag;
    private String firstText;
    private String secondText;
    private String thirdText;
    private byte secondFlag;
    private String fourthText;
    private String fifthText;

    public LoginRequest()
    {
    }
    
    private LoginRequest(final int version, final int commandId, final EncryptType type, final boolean secure)
    {
        super(version, commandId, type, secure);
    }

    public LoginRequest(int commandId, EncryptType packetType, boolean secure)
    {
        // Passes command id 15000 and secure true to Packet no matter which commandId and secure
        // are given.
        super(15000, packetType, true);
    }
    
    private LoginRequest(final int commandId, final EncryptType type, final boolean secure, final int version, final int headerLength, final byte[] body)
    {
        super(commandId, type, secure, version, headerLength, body);
    }
    
    public final void setLoginData(byte[] header, byte firstFlag, String firstText, String secondText, String thirdText, byte secondFlag, String fourthText, String fifthText)
    {
        this.header = header;
        this.firstFlag = firstFlag;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
        this.secondFlag = secondFlag;
        this.fourthText = fourthText;
        this.fifthText = fifthText;
    }
    
    @Override
    public final byte[] encode()
    {
        // The clear call sits inside the print statement. It sets position to 0 and limit to
        // capacity, so this body starts at the front of the buffer. Removing the print line also
        // removes that reset.
        System.out.println("linit " + ((Buffer) this.getBuffer()).clear());
        getBuffer().put(header);
        getBuffer().put(firstFlag);
        // each string is written as a one-byte length followed by its bytes
        final byte[] firstBytes = StringUtil.getBytes(firstText);
        // The length is cast to a byte, so a string longer than 255 bytes wraps: 300 bytes is
        // written as 44. Lengths from 128 to 255 read back negative if read as signed.
        getBuffer().put((byte) firstBytes.length);
        getBuffer().put(firstBytes);
        final byte[] secondBytes = StringUtil.getBytes(secondText);
        getBuffer().put((byte) secondBytes.length);
        getBuffer().put(secondBytes);
        final byte[] thirdBytes = StringUtil.getBytes(thirdText);
        getBuffer().put((byte) thirdBytes.length);
        getBuffer().put(thirdBytes);
        getBuffer().put(secondFlag);
        final byte[] fourthBytes = StringUtil.getBytes(fourthText);
        getBuffer().put((byte) fourthBytes.length);
        getBuffer().put(fourthBytes);
        final byte[] fifthBytes = StringUtil.getBytes(fifthText);
        getBuffer().put((byte) fifthBytes.length);
        getBuffer().put(fifthBytes);
        return super.encode();
    }
}
