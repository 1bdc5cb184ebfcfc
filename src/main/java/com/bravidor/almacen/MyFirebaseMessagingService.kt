/*
 * Acts on push messages by their type code: it shows a system notification plus a local alert
 * broadcast, ends the session, starts or stops the location service, or refreshes deliveries. Most
 * actions reach the rest of the app through local broadcasts. When isRunning is false, a delivery
 * refresh instead goes through a NetworkManager whose listener is this service, so results come
 * back in networkManagerDidFinish. Session and database state live in the shared Constants and
 * Usuario objects, which closeSession sets up itself when needed. New push tokens are stored and
 * then followed by an updateDevice call.
 */
package com.bravidor.almacen

import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.bravidor.almacen.Database.DBManager
import com.bravidor.almacen.Models.Usuario
import com.bravidor.almacen.Modules.LoginActivity
import com.bravidor.almacen.Networking.NetworkManager
import com.bravidor.almacen.Networking.NetworkManagerListener
import com.bravidor.almacen.Networking.VallenError
import com.bravidor.almacen.Services.MyLocationServiceAlmacen
import com.bravidor.almacen.Utility.Constants
import com.bravidor.almacen.Utility.Helper
import com.bravidor.almacen.Utility.LogUtility
import com.bravidor.almacen.Utility.PrefsEnum

import org.json.JSONArray
import org.json.JSONObject

class MyFirebaseMessagingService : FirebaseMessagingService(), NetworkManagerListener {
    /**
     * Held in a field while a delivery fetch is in flight, with this service as its listener.
     */
    var networkManager: NetworkManager? = null
    var task1: AsyncTask<String, String, String>? = null

    override fun onMessageReceived(remoteMessage: RemoteMessage?) {
        super.onMessageReceived(remoteMessage)
        LogUtility.logMessage("Remote Message Received")

        // Nothing happens unless the data map is non-empty and has all four keys: IdNotification,
        // Title, Message and NotificationType.
        val remoteData = remoteMessage?.data
        if (remoteData != null) {
            if( remoteData.size > 0) {
                LogUtility.logMessage("RemoteData : " + remoteData.toString())
                val idNotification = remoteData["IdNotification"]
                val titleNotification = remoteData["Title"]
                val messageNotification = remoteData["Message"]
                val notificationType = remoteData["NotificationType"]

                // NotificationType is parsed with toInt, so a non-numeric value throws
                // NumberFormatException, and codes other than 1 to 5 are ignored. The id also goes
                // through toInt and becomes the notification id, so a repeated id replaces the
                // earlier notification.
                if (idNotification != null && titleNotification != null && messageNotification != null && notificationType != null) {
                    // Notification type codes sent with the push payload
                    when (notificationType.toInt()) {
                        1 -> {
                            sendNotificationType1(idNotification.toInt(), titleNotification, messageNotification)
                            // Besides the system notification, the same title and message go out
                            // as a local broadcast.
                            sendUpdateMessagesBroadcastMessages(titleNotification,messageNotification)
                        }
                        2 -> {
                            closeSession()
                            LogUtility.logMessage("Close session")
                        }
                        3 -> {
                            LogUtility.logMessage("Start service received")
                            startLocationService()
                        }
                        4 -> {
                            LogUtility.logMessage("Stopping service received")
                            // Stops directly, without the running check that stopLocationService
                            // makes.
                            stopService(Intent(this,MyLocationServiceAlmacen::class.java))
                        }
                        5 -> {
                            LogUtility.logMessage("Update entregas notification")
                            sendUpdateEntregasBroadcastMessages()
                        }
                    }
                }
            }
        }
    }

    /**
     * The tap target depends on login state: an empty stored token opens LoginActivity, otherwise
     * MainActivity.
     */
    private fun sendNotificationType1(id: Int, title: String, messageText: String){
        LogUtility.logMessage("NotificationType 1")
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
        val intent: Intent = Intent()
        if(Usuario.getValue(this, PrefsEnum.token).isEmpty()){
            intent.setClass(this,LoginActivity::class.java)
        }else{
            intent.setClass(this, MainActivity::class.java)
        }
        // CLEAR_TOP finishes activities above an existing instance of the target instead of
        // stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier matching PendingIntent with
        // one carrying the current target.
        val pendingIntent = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_CANCEL_CURRENT)
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat.Builder(this)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)

                .setSmallIcon(R.drawable.icon_vallen)

                .setContentTitle(title)
                .setContentText(messageText)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setStyle(NotificationCompat.BigTextStyle()
                        .setBigContentTitle(title)
                        .setSummaryText(messageText))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setSmallIcon(R.drawable.icon_vallen)
            notificationBuilder.color = resources.getColor(R.color.vallen_orange)
        } else {
            notificationBuilder.setSmallIcon(R.drawable.icon_vallen)
        }
        // From Android O the sound, lights and vibration come from channel "1". Creating a channel
        // whose id already exists keeps its earlier settings, so changes here apply only to a
        // channel that does not yet exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel("1", "entregas", NotificationManager.IMPORTANCE_HIGH)

            channel.enableLights(true)
            channel.enableVibration(true)
            channel.lightColor = Color.GREEN
            channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            val attributes = AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build()
            channel.setSound(Uri.parse("android.resource://$packageName/${R.raw.sound_ntf}"),attributes)
            notificationBuilder.setChannelId("1")
            notificationManager?.createNotificationChannel(channel)
        }else{
            // Before O the bundled sound replaces the default ringtone set on the builder above.
            notificationBuilder.setSound(Uri.parse("android.resource://$packageName/${R.raw.sound_ntf}"))
        }

        notificationManager?.notify(id, notificationBuilder.build())
    }

    /**
     * updateDevice is called before the stored user data is wiped.
     */
    fun closeSession(){
        NetworkManager(this).updateDevice()
        if (Helper().isRunning(this)) {
            Constants.dbManager?.clearDB()
            Usuario.clear()
            stopLocationService()
        } else {
            // When isRunning is false, the shared database manager and preferences are created
            // here before they are used for clearing.
            Constants.dbManager = DBManager(this)
            Constants.dbManager?.clearDB()
            Constants.sharedPreferences = getSharedPreferences(PrefsEnum.prefsName.value, Context.MODE_PRIVATE)
            Usuario.clear()
            stopLocationService()
        }
        // Sent last, after the data is cleared.
        val intent = Intent(Constants.kBroadcastKillActivityNotification)
        val localBroadcastManager = LocalBroadcastManager.getInstance(this)
        localBroadcastManager.sendBroadcast(intent)


    }

    /**
     * Below Android O a running service is not started twice. From O on, startForegroundService is
     * always used, and the platform requires the service to call startForeground soon after
     * starting.
     */
    fun startLocationService(){
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
            if(!isMyServiceRunning(MyLocationServiceAlmacen::class.java)){
                LogUtility.logMessage("Starting location service")
                startService(Intent(this, MyLocationServiceAlmacen::class.java))
            }else{
                LogUtility.logMessage("The location service is running")
            }

        }
        else{
            startForegroundService(Intent(this,MyLocationServiceAlmacen::class.java))
        }
    }

    fun stopLocationService(){
        if(isMyServiceRunning(MyLocationServiceAlmacen::class.java)){
            LogUtility.logMessage("location serivice is running, Stopping service")
            stopService(Intent(this,MyLocationServiceAlmacen::class.java))
        }else{
            LogUtility.logMessage("The location service is not running")
        }
    }

    /**
     * Matches by class name. From Android O, getRunningServices returns only this app's own
     * services, which is enough here.
     */
    private fun isMyServiceRunning(serviceClass: Class<*>): Boolean {
        val manager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.name == service.service.className) {
                return true
            }
        }
        return false
    }

    /**
     * The token is read from FirebaseInstanceId rather than from newToken. It is saved to
     * preferences and Constants before updateDevice is called.
     */
    override fun onNewToken(newToken: String?) {
        super.onNewToken(newToken)

        val instanceIdResult = FirebaseInstanceId.getInstance()

        val pushToken = instanceIdResult.token

        if(pushToken != null){

            Usuario.setValue(pushToken, PrefsEnum.push_token)

            Constants.savePushToken(pushToken)



            LogUtility.logMessage("PushToken: "+pushToken)
            val networkManager = NetworkManager(this)
            networkManager.updateDevice()
        }

    }

    override fun networkManagerDidFinish(withError: VallenError, fromSession: NetworkManager) {
        LogUtility.logMessageLocation("MyFirebaseMessagingServiceError: "+ withError.toString())
    }
    /**
     * Results are handled only when code, message and data are all present and code equals "0001".
     */
    override fun networkManagerDidFinish(withResult: JSONObject, fromSession: NetworkManager) {
        if(withResult.has("code") && withResult.has("message") && withResult.has("data")){
            val code = withResult.optString("code")
            val data = withResult.optJSONArray("data")

            when(code){
                "0001" -> {
                    processData(data)
                }
            }
        }
    }
    fun processData(data: JSONArray){

    }

    /**
     * Acts only for a user with a non-empty token. When isRunning is true, a local broadcast goes
     * out if appState is "foreground" or "background", and nothing happens for any other state.
     * Otherwise a delivery fetch starts, and its result arrives in networkManagerDidFinish.
     */
    fun sendUpdateEntregasBroadcastMessages(){
        if(Helper().isRunning(this)){
            if((Usuario.appState == "foreground") && Usuario.getValue(this, PrefsEnum.token).isNotEmpty()){
                LogUtility.logMessage("MyFirebaseMessagingService isRunning in foreground")
                val intent = Intent(Constants.kBroadcastUpdateEntregasNotification)
                val localBroadcastManager = LocalBroadcastManager.getInstance(this)
                localBroadcastManager.sendBroadcast(intent)
            }
            if((Usuario.appState == "background") && Usuario.getValue(this, PrefsEnum.token).isNotEmpty()) {
                LogUtility.logMessage("MyFirebaseMessagingService isRunning in foreground")
                val intent = Intent(Constants.kBroadcastUpdateEntregasNotification)
                val localBroadcastManager = LocalBroadcastManager.getInstance(this)
                localBroadcastManager.sendBroadcast(intent)
            }
        }else{
            if(Usuario.getValue(this, PrefsEnum.token).isNotEmpty()){
                LogUtility.logMessage("MyFirebaseMessagingService isNotRunning")
                // Kept in the field so the request stays attached to this service as listener.
                networkManager = NetworkManager(this)
                networkManager?.listener = this
                networkManager?.getEntregas("")
            }
        }
    }

    /**
     * Title and message travel as extras keyed by the NotificationEnum values.
     */
    fun sendUpdateMessagesBroadcastMessages(title: String, message: String){
        val intent = Intent(Constants.kBroadcastShowAlertNotification)
        intent.putExtra(NotificationEnum.Title.value, title)
        intent.putExtra(NotificationEnum.Message.value, message)
        val localBroadcastManager = LocalBroadcastManager.getInstance(this)
        localBroadcastManager.sendBroadcast(intent)
    }
}
