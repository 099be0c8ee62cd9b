/*
 * Maps the kind byte of a pushed list to a named constant.
 */
package com.taldelor.net.model;

/**
 * Kind of a pushed list (15101), by its wire byte. The client acts only on kind 6, the gag notice.
 */
public enum ListKind {
	LIST_0, LIST_1, LIST_2, LIST_3, LIST_4, LIST_5, LIST_GAG
}
