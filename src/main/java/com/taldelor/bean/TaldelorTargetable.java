package com.taldelor.bean;

/**
 * What a message can be sent to: a room or a user.
 */
public interface TaldelorTargetable {
}
