package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * The answer to a vote or a share in the hot rank; the screen reloads the ranking rather than
 * reading it.
 */
public class RankListEntity implements Serializable {
}
