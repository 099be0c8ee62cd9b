/*
 * Maps command ids to PacketType constants, filled by PacketType's constructors.
 */
package com.taldelor.net;

import java.util.HashMap;

final class PacketRegistry {
    static HashMap packets = new HashMap();
}
