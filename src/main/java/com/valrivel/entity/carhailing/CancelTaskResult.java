/*
 * Response of a task cancel that adds no fields, so all it carries comes from BaseResult.
 */
package com.valrivel.entity.carhailing;

import com.valrivel.entity.BaseResult;

public class CancelTaskResult extends BaseResult {
}
