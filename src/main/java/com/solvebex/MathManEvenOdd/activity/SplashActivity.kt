/*
 * Shows the splash layout, then after two seconds routes to the next screen based on the launching
 * intent's "url" and "type" extras, finishing itself on every route. Separately, each onStart asks
 * the in-app update service whether a flexible update is available and starts that flow. A
 * registered install-state listener shows a toast when the download completes and unregisters
 * itself once the update is installed. onStop removes the same listener, so registration pairs
 * with each start/stop cycle. The update flow's result comes back through onActivityResult under
 * RC_APP_UPDATE.
 */
package com.solvebex.MathManEvenOdd.activity

import android.content.IntentSender
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.solvebex.MathManEvenOdd.R
import com.solvebex.MathManEvenOdd.utility.Utils
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.play.core.tasks.OnFailureListener
import com.google.android.play.core.tasks.OnSuccessListener

class SplashActivity : AppCompatActivity() {
    /**
     * Created anew in each onStart and null before the first one, which is why later uses check it
     * first.
     */
    private var mAppUpdateManager:AppUpdateManager?=null
    /**
     * Request code passed to startUpdateFlowForResult and matched in onActivityResult to pick out
     * the update flow's result.
     */
    private val RC_APP_UPDATE = 11
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        callIntent()
    }

    fun callIntent() {
        try {
            // Routing waits 2000 ms on the main looper so the splash stays on screen. Checks run
            // in order: a url with type "other", a web url, any other url, then type alone.
            Handler(Looper.getMainLooper()).postDelayed({
                if (intent.hasExtra("url")) {
                    // A type of "other" takes priority over the scheme check: the url goes to
                    // whatever app handles ACTION_VIEW, whatever its scheme.
                    if (intent.getStringExtra("type") == "other") {
                        val url = intent.getStringExtra("url")
                        val myIntent = Intent(Intent.ACTION_VIEW)
                        myIntent.data = Uri.parse(url)
                        // NEW_TASK together with CLEAR_TASK opens the viewer in a fresh task, and
                        // EXCLUDE_FROM_RECENTS keeps it out of the recents list.
                        myIntent.addFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK
                                    or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                                    or Intent.FLAG_ACTIVITY_NO_ANIMATION
                                    or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        )
                        startActivity(myIntent)
                        // finishAndRemoveTask exists only from API 21, so older devices fall back
                        // to finish.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            finishAndRemoveTask()
                        } else {
                            finish()
                        }

                    } else if (isWebUrl(intent.getStringExtra("url"))) {
                        startActivity(Intent(this@SplashActivity, BrowserActivity::class.java).apply {
                            putExtra("url", intent.getStringExtra("url"))
                            putExtra("type", intent.getStringExtra("type"))
                        })
                        finish()

                    } else {
                        startActivity(Intent(this@SplashActivity, MenuActivity::class.java))
                        finish()
                    }
                } else if (intent.hasExtra("type")) {
                    // With no url, only type "feedback" changes the route: the browser opens a
                    // feedback page whose id is the app_name string.
                    if (intent.getStringExtra("type") == "feedback") {
                        startActivity(Intent(this@SplashActivity, BrowserActivity::class.java).apply {
                            putExtra(
                                "url",
                                "http://feedback-site.example/feedback?id=" + this@SplashActivity.applicationContext.resources.getString(
                                    R.string
                                        .app_name
                                )
                            )
                            putExtra("type", "feedback")
                        })
                        // Set right after startActivity so the bottom_up animation applies to that
                        // launch.
                        overridePendingTransition(R.anim.bottom_up, R.anim.nothing);
                        finish()
                    } else {
                        startActivity(Intent(this@SplashActivity, MenuActivity::class.java))
                        finish()
                    }
                } else {
                    startActivity(Intent(this@SplashActivity, MenuActivity::class.java))
                    finish()
                }
            }, 2000)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reacts to progress of an update flow. DOWNLOADED shows a toast, INSTALLED unregisters this
     * listener, and every other status is only logged.
     */
    var installStateUpdatedListener = object : InstallStateUpdatedListener {
        override fun onStateUpdate(state: InstallState) {
            when {
                state.installStatus() == InstallStatus.DOWNLOADED -> {
                    popupSnackbarForCompleteUpdate()
                }
                state.installStatus() == InstallStatus.INSTALLED -> {
                    if (mAppUpdateManager != null) {
                        mAppUpdateManager!!.unregisterListener(this)
                    }
                }
                else -> {
                    Utils.LogUtils("InstallStateUpdatedListener:", "=>"+state.installStatus())
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        try {
            // The listener is registered before the info request, so progress from a flow started
            // below reaches it.
            mAppUpdateManager = AppUpdateManagerFactory.create(this)
            mAppUpdateManager!!.registerListener(installStateUpdatedListener)
            mAppUpdateManager!!.appUpdateInfo
                .addOnSuccessListener(object : OnSuccessListener<AppUpdateInfo> {
                    override fun onSuccess(info: AppUpdateInfo) {
                        when {
                            // Both conditions must hold. An available update that is not allowed
                            // as FLEXIBLE falls through to the later checks.
                            info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                                    && info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE) -> {
                                // Request the update.
                                try {
                                    mAppUpdateManager!!.startUpdateFlowForResult(
                                        info,
                                        AppUpdateType.FLEXIBLE,
                                        this@SplashActivity,
                                        RC_APP_UPDATE
                                    )
                                } catch (e: IntentSender.SendIntentException) {
                                    e.printStackTrace()
                                }
                            }
                            // Covers an update whose download has already finished when the info
                            // arrives, so the toast appears without a new flow.
                            info.installStatus() == InstallStatus.DOWNLOADED -> {
                                popupSnackbarForCompleteUpdate()
                            }
                            else -> {
                                Utils.LogUtils("checkForAppUpdateAvailability:", "something else")
                            }
                        }
                    }
                })
            // A failed info request is only logged. Splash routing was scheduled in onCreate and
            // goes ahead either way.
            mAppUpdateManager!!.appUpdateInfo
                .addOnFailureListener(object : OnFailureListener {
                    override fun onFailure(e: Exception) {
                        Utils.LogUtils("Error", "=>"+e)
                    }
                })

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onStop() {
        super.onStop()
        // The ?. skips this when onStart failed before a manager was created.
        mAppUpdateManager?.unregisterListener(installStateUpdatedListener)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RC_APP_UPDATE) {
            // A declined or failed flow is only logged. The update is not requested again until
            // the next onStart.
            if (resultCode != RESULT_OK) {
                Utils.LogUtils("onActivityResult:", "app download failed")
            }
        }
    }

    private fun isWebUrl(url: String?): Boolean {
        // Returns false for a null url and for one with no scheme, such as "page". The comparison
        // ignores case, so "HTTPS" passes.
        val scheme = url?.let { Uri.parse(it).scheme } ?: return false
        return scheme.equals("http", ignoreCase = true) || scheme.equals("https", ignoreCase = true)
    }

    private fun popupSnackbarForCompleteUpdate() {
        Toast.makeText(applicationContext, "New APp is ready", Toast.LENGTH_LONG).show()
    }
}
