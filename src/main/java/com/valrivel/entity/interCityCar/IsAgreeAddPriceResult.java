/*
 * Answer with no fields beyond those it inherits from BaseResult.
 */
package com.valrivel.entity.interCityCar;

import com.valrivel.entity.BaseResult;

public class IsAgreeAddPriceResult extends BaseResult {
}
