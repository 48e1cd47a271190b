/*
 * Gson deserializer that reads the order_type number from a trip order object and parses that same
 * object as the matching TripOrderInfo subclass.
 */
package com.valrivel.minyun.utils;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valrivel.entity.TripOrderInfo;
import com.valrivel.entity.TripOrderInfoBusTicket;
import com.valrivel.entity.TripOrderInfoCarHailing;

import java.lang.reflect.Type;

/**
 * 按order_type解析行程订单信息
 */

public class TripOrderDeserializer implements JsonDeserializer{
    @Override
    public TripOrderInfo deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        TripOrderInfo tripOrderInfo = null;
        JsonObject jsonObject = json.getAsJsonObject();
        // A new Gson has no custom adapters, so the subclass is parsed by plain field mapping and
        // this deserializer is not entered again.
        Gson gson = new Gson();
        int orderType = jsonObject.get("order_type").getAsInt();
        switch (orderType){
            case 36:
            case 40:
            case 44:
            case 48:
                tripOrderInfo = gson.fromJson(jsonObject, TripOrderInfoCarHailing.class);
                break;
            case 0:
            case 12:
                tripOrderInfo = gson.fromJson(jsonObject,TripOrderInfoBusTicket.class);
                break;
        }
        // Any order_type other than 36, 40, 44, 48, 0 or 12 leaves the result null.
        return tripOrderInfo;
    }
}
