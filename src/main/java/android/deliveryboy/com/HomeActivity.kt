package android.deliveryboy.com

import android.content.Context
import android.deliveryboy.com.gcm.NotificationHelper
import android.deliveryboy.com.utils.Global
import android.deliveryboy.com.utils.GoogleSettingsApi
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.Menu
import android.view.MenuItem

/**
 * The launcher: loads the settings, sets up the notification channels and the location settings check, and
 * shows the home screen, with a toolbar entry for contacting the admin.
 */
class HomeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        context = this
        Global.loadSettings(this)
        setContentView(R.layout.activity_home)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayShowTitleEnabled(false)
        NotificationHelper(this)
        GoogleSettingsApi(this)
        if (savedInstanceState == null)
            supportFragmentManager.beginTransaction().replace(R.id.content_frame, HomeMapFragment()).commit()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add(Global.languageSetting.optString("contact_admin_foodcourt"))
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        supportFragmentManager.beginTransaction().replace(R.id.content_frame, ContactAdmin()).addToBackStack(null).commit()
        return true
    }

    companion object {
        var context: Context? = null
        /**
         * True while HomeMapFragment is on screen.
         */
        var homeFragmentOpened = false
    }
}
