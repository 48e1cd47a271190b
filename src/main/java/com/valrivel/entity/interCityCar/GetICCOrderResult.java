package com.valrivel.entity.interCityCar;

import com.valrivel.entity.GetOrderCarHailingResult;

/**
 * An intercity order as getorder answers it: the same shape as a car-hailing order.
 */
public class GetICCOrderResult extends GetOrderCarHailingResult {
}
