package com.drabetro.cloud.askpoliticsaccount.entity;

import java.io.Serializable;

/**
 * One star of a rating, and whether it is lit.
 */
public class EvaluateEntity implements Serializable {
    public boolean isSelect;
}
