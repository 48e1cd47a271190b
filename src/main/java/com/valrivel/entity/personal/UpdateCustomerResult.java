/*
 * Answer with no fields beyond those it inherits from BaseResult.
 */
package com.valrivel.entity.personal;

import com.valrivel.entity.BaseResult;

public class UpdateCustomerResult extends BaseResult {
}
