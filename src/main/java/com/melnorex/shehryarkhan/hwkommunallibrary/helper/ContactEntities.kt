/*
 * Prefills the system's new-contact screen with phone numbers, an email, a website, a postal
 * address and a name. Values are collected as ContentValues rows under ContactsContract data MIME
 * types and sent with the insert intent. The user confirms and saves the contact, and nothing is
 * written to the contacts provider directly.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.helper

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.provider.ContactsContract
import android.util.Log

open class ContactEntities {

    fun addContactEntries(activity: Activity, telephoneString: String, emailString: String, webString: String, locationString: String, title: String, street: String, place: String, postCode: String) {

        val contactData = ArrayList<ContentValues>()
        val str = telephoneString

        // A phone string containing letters is treated as labelled numbers and split on those
        // labels, while a string without letters becomes a single phone row as it is.
        val atLeastOneAlpha = str.matches(".*[a-zA-Z]+.*".toRegex())
        Log.e("atLeastOneAlpha", "atLeastOneAlpha  $atLeastOneAlpha")
        if (atLeastOneAlpha) {
            // The pattern consumes runs of letters and colons plus any trailing whitespace. For
            // "Tel: 123 Fax: 456" the parts are "", "123 " and "456", and each one, the empty part
            // included, becomes a phone row.
            val phoneParts = str.split("[a-zA-Z:]+\\s*".toRegex())
            for (s in phoneParts) {
                Log.e("str", "str  $s")
                val atLeastOneAlpha = s.matches(".*[a-zA-Z]+.*".toRegex())

                if (!atLeastOneAlpha) {
                    val newValueSecond = ContentValues()
                    newValueSecond.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                    newValueSecond.put(ContactsContract.CommonDataKinds.Phone.NUMBER, s)
                    contactData.add(newValueSecond)
                }


            }
        } else {
            val newValueSeconda = ContentValues()
            newValueSeconda.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
            newValueSeconda.put(ContactsContract.CommonDataKinds.Phone.NUMBER, telephoneString)
            contactData.add(newValueSeconda)
        }

        val newValueThird = ContentValues()
        newValueThird.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
        newValueThird.put(ContactsContract.CommonDataKinds.Email.DATA, emailString)
        contactData.add(newValueThird)


        val newValuefour = ContentValues()
        newValuefour.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE)
        // store the website without its scheme; without a scheme it is left empty
        if (webString.contains("http://")) {
            newValuefour.put(ContactsContract.CommonDataKinds.Website.URL, webString.replace("http://", ""))

        } else if (webString.contains("https://")) {
            newValuefour.put(ContactsContract.CommonDataKinds.Website.URL, webString.replace("https://", ""))

        } else {
            newValuefour.put(ContactsContract.CommonDataKinds.Website.URL, "")

        }
        contactData.add(newValuefour)

        val newValueFive = ContentValues()
        newValueFive.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
        newValueFive.put(ContactsContract.CommonDataKinds.StructuredPostal.STREET, street)
        newValueFive.put(ContactsContract.CommonDataKinds.StructuredPostal.CITY, place)
        newValueFive.put(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE, postCode)
        contactData.add(newValueFive)


        // The Insert action opens the contacts editor. NAME and JOB_TITLE both take title and
        // COMPANY is empty. POSTAL carries locationString, while the structured row above carries
        // street, city and postcode.
        val i = Intent(ContactsContract.Intents.Insert.ACTION)
        i.type = ContactsContract.RawContacts.CONTENT_TYPE
        i.putExtra(ContactsContract.Intents.Insert.NAME, title)
        i.putExtra(ContactsContract.Intents.Insert.COMPANY, "")
        i.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, title)
        i.putExtra(ContactsContract.Intents.Insert.POSTAL, locationString)
        i.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, contactData)
        i.flags = Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS or Intent.FLAG_ACTIVITY_NEW_TASK
        // startActivity throws ActivityNotFoundException if no app handles the insert action, and
        // it is not caught here.
        activity.startActivity(i)
    }
}
