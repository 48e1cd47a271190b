/*
 * Adds no fields, so it carries exactly what BaseResult carries.
 */
package com.valrivel.entity.busticket;

import com.valrivel.entity.BaseResult;

public class ChangeTicketResult extends BaseResult {
}
