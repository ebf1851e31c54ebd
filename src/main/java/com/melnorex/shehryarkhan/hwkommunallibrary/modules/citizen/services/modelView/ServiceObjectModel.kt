/*
 * Declares an empty class with no state or behavior.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.citizen.services.modelView

class ServiceObjectModel {
}
