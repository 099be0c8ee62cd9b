/*
 * The declaration order fixes the ordinals UNKNOWN 0, MALE 1 and FEMALE 2.
 */
package com.taldelor.bean;

/**
 * A user's sex. The ordinal is sent when the profile is modified; 0 is also sent when unset.
 */
public enum TaldelorSex {
	UNKNOWN, MALE, FEMALE
}
