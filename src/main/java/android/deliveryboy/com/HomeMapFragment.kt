/*
 * Shows the home screen. When it is opened from an order notification, it writes the last push
 * message's order, held in Global, into its order text. Its resume and pause keep
 * HomeActivity.homeFragmentOpened in step with whether it is the resumed screen.
 */
package android.deliveryboy.com

import android.deliveryboy.com.utils.Global
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/**
 * The home screen: shows the order of the last push message.
 */
class HomeMapFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The toolbar title lives in the activity's layout, not in this fragment's view, so it is
        // reached through the activity and skipped if none is attached.
        activity?.findViewById<TextView>(R.id.toolbar_tv)?.apply {
            text = Global.app_name
            setTextColor(Global.ToolbartextColor)
        }
        return inflater.inflate(R.layout.home_map, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Opened by tapping an order notification.
        if (activity?.intent?.getStringExtra("fromNotification") == "1") firstNotificationData()
    }

    override fun onResume() {
        super.onResume()
        // Other code reads this flag to decide whether the home screen is the one showing.
        HomeActivity.homeFragmentOpened = true
    }

    override fun onPause() {
        super.onPause()
        HomeActivity.homeFragmentOpened = false
    }

    fun firstNotificationData() {
        // view is null before onCreateView, so nothing is written then; a null Global field prints
        // as the text null in the template.
        view?.findViewById<TextView>(R.id.order)?.text = with(Global) {
            "$notification_message $notification_orderId\n$notification_pickupLocation → $notification_dropLocation\n" +
                    "$notification_price  $distanceToTravel\n$notification_payment_label $notification_payment_method\n" +
                    "$senderName $senderMobileNumber\n$recieverName $recieverMobileNumber"
        }
    }

    /**
     * Held in the companion object, so it outlives any one fragment and is shared by all of them.
     */
    companion object {
        /**
         * True while the rider has an order in process: new orders then arrive as notifications.
         */
        var orderOnProcess = false
    }
}
