package com.valrivel.entity;

/**
 * A bus-ticket or custom-bus order of the trip list (order_type 0 or 12).
 */
public class TripOrderInfoBusTicket extends TripOrderInfo {
}
