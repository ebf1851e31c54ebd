/*
 * Returns true when an employee block's viewType equals the activity's TYPE_SERVICES value, which
 * is read again on each call.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.employees.activities

import com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.employees.model.EmployeeBlockObjectModel

/**
 * ========= Responsibility  ======
 * this is a predicate for type services
 */
internal class EmployeeDetailsMainActivityJsonEmployeeDetailsOnResponseClosure1x1(private val activity: EmployeeDetailsMainActivity) :
    (EmployeeBlockObjectModel?) -> Boolean {
    /**
     * A null block throws NullPointerException from !! rather than yielding false.
     */
    override fun invoke(data: EmployeeBlockObjectModel?): Boolean {
        return activity.TYPE_SERVICES == data!!.viewType
    }
}
