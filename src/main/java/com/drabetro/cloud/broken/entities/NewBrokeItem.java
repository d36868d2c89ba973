package com.drabetro.cloud.broken.entities;

import com.drabetro.cloud.consult.entity.ConsultNewsItem;

/**
 * A followed item in the member's consult: a row like a consult question's.
 */
public class NewBrokeItem extends ConsultNewsItem {
}
