package com.drabetro.cloud.entities;

/**
 * EventBus event: content the user wrote was sent (BROKE_ADD: a citizen report).
 */
public enum ContentEditEnum {
    BROKE_ADD
}
