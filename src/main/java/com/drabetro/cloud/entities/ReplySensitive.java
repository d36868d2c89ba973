package com.drabetro.cloud.entities;

/**
 * The sensitive-word check's answer for a text that passed it (a refused text fails the call).
 */
public class ReplySensitive {
}
