/*
 * Shows a contact-the-admin form and sends its subject and comment to the server. Labels, colours
 * and messages come from Global settings. onCreateView styles the toolbar and fields, creates the
 * shared AQuery and ProgressDialog, and binds the submit button to Submit. Submit validates the
 * input, builds a request map from Global user data and posts it. Its callback hands the parsed
 * reply to responseWebservice, which either resets the form and navigates to HomeMapFragment or
 * shows the server's message.
 */
package android.deliveryboy.com

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.DialogInterface
import android.deliveryboy.com.utils.AppypieCallback
import android.deliveryboy.com.utils.Global
import android.deliveryboy.com.utils.InternetConnection
import android.os.Bundle
import android.support.design.widget.TextInputLayout
import android.support.v4.app.Fragment
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import com.androidquery.AQuery

import java.io.IOException
import java.nio.charset.Charset
import java.util.HashMap

import org.json.JSONObject

class ContactAdmin : Fragment() {
    /**
     * Created in onCreateView and dismissed by the callback paths, so Submit must not run before
     * the view exists.
     */
    var dialog: ProgressDialog? = null
    var aQuery: AQuery? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.contact_admin, container, false)
        val toolbar = activity?.findViewById<Toolbar>(R.id.toolbar)
        // If the activity has no toolbar, the cast of null to TextView throws here, and title
        // styling is skipped without failing the view.
        try {
            (toolbar?.findViewById<View>(R.id.toolbar_tv) as TextView).setText(Global.languageSetting.optString("contact_admin_foodcourt"))
            (toolbar?.findViewById<View>(R.id.toolbar_tv) as TextView).setTextColor(Global.ToolbartextColor)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        aQuery = AQuery(activity, view)
        dialog = ProgressDialog(activity)
        // Not cancelable, so the user cannot dismiss it while the request is pending; only the
        // callback paths close it.
        dialog!!.setCancelable(false)
        dialog!!.setMessage(Global.loader_msg)
        (view.findViewById<View>(R.id.subject_t) as TextInputLayout).hint = Global.languageSetting.optString("Please_Enter_Subject")
        (view.findViewById<View>(R.id.comment_t) as TextInputLayout).hint = Global.languageSetting.optString("Please_Enter_Comment_dd")
        aQuery!!.id(R.id.submit).button.setBackgroundColor(Global.firstBtnBgColor)
        aQuery!!.id(R.id.submit).button.setTextColor(Global.firstBtnBgColorTextcolor)
        aQuery!!.id(R.id.submit).button.text = Global.languageSetting.optString("forum_submit")
        // AQuery finds the handler by method name on this fragment, so renaming Submit silently
        // unbinds the button.
        aQuery!!.id(R.id.submit).clicked(this, "Submit")
        return view
    }

    fun Submit() {
        // Only an empty string is rejected; a subject of spaces passes this check.
        if (aQuery!!.id(R.id.subject).text.toString().length == 0) {
            Toast.makeText(activity, Global.languageSetting.optString("Please_Enter_Subject"), Toast.LENGTH_SHORT).show()
            return
        } else if (aQuery!!.id(R.id.comment).text.toString().length == 0) {
            Toast.makeText(activity, Global.languageSetting.optString("Please_Enter_Comment_dd"), Toast.LENGTH_SHORT).show()
            return
        } else if (!InternetConnection.isInternetOn(activity!!)) {
            var builder = AlertDialog.Builder(activity)
            with(builder) {
                setTitle(Global.app_name)
                setMessage(Global.server_notres)
                setPositiveButton(Global.OK, DialogInterface.OnClickListener { dialog, which ->
                    activity!!.finish()
                })
            }.show()
            return
        }
        var map = HashMap<String, Any>()
        dialog!!.show()
        map.put("method", "contactAdmin")
        map.put("appId", Global.appId)
        map.put("pageId", Global.pageIdentifire)
        // These entries must be present in Global.map, because the non-null assertions throw if
        // they are missing.
        map.put("appUserId", Global.map.get("appUserId")!!)
        map.put("appUserEmail", Global.map.get("email")!!)
        // A missing name part becomes the text "null", e.g. firstName "Ana" with no lastName sends
        // "Ana null".
        map.put("appUserName", Global.map.get("firstName").toString() + " " + Global.map.get("lastName"))
        map.put("appUserPhone", Global.map.get("phone")!!)
        map.put("subject", aQuery!!.id(R.id.subject).text.toString())
        map.put("comment", aQuery!!.id(R.id.comment).text.toString())
        map.put("lang", Global.lang)
        val callback = object : AppypieCallback<String>() {
            override fun success(result: String?) {
                // responseWebservice dismisses again, and dismissing an already closed dialog has
                // no effect.
                dialog!!.dismiss()
                try {
                    Global.hideKeyBoard(view, activity)
                    // A body that is not JSON throws and gets the same message as no answer.
                    responseWebservice(JSONObject(result))
                } catch (e: Exception) {
                    e.printStackTrace()
                    responseWebservice(null)
                }
            }

            override fun failure(error: String?) {
                dialog!!.dismiss()
                // The raw error text is appended directly after the standard no-response message.
                Global.customDialog(activity, Global.server_notres + error)
            }
        }
        // ISO-8859-1 copy of the values; the request below is sent with the original map
        var testMap = HashMap<String, String>()
        try {
            for (key in map.keys) {
                testMap.put(key, (map.get(key) as String).toByteArray(Charsets.UTF_8).toString(Charset.forName("ISO-8859-1")))
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        // The call returns at once; the outcome arrives later through the success or failure
        // callback above.
        Global.makeHTTPRequest(Global.DURL, map, activity, callback)

    }

    fun responseWebservice(json: JSONObject?) {
        // Dismissed here too, so every reply path closes the loader even when this method is
        // called directly.
        dialog!!.dismiss()
        if (json != null) {
            try {
                // optString returns an empty string when status is absent, so a reply without it
                // takes the else branch and only shows msg.
                if (json.optString("status") == "1") {
                    aQuery!!.id(R.id.subject).text("")
                    aQuery!!.id(R.id.comment).text("")
                    Global.showAlertDialogInfo(activity, Global.app_name,
                            json.optString("msg"), true, false)
                    var fragment = activity!!.supportFragmentManager.beginTransaction()
                    fragment.replace(R.id.content_frame, HomeMapFragment())
                    // Pressing back returns to this form, whose fields were just cleared.
                    fragment.addToBackStack(null)
                    fragment.commit()
                } else {
                    Global.showAlertDialogInfo(activity, Global.app_name,
                            json.optString("msg"), true, false)
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }

        } else {
            // Reached when the body was not valid JSON, so the user sees the generic no-response
            // message.
            Global.customDialog(activity, Global.server_notres)
        }
    }
}
