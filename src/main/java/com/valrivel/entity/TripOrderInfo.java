package com.valrivel.entity;

/**
 * An order of the trip list; TripOrderDeserializer picks the subclass by order_type.
 */
public class TripOrderInfo extends MyOrder {
}
