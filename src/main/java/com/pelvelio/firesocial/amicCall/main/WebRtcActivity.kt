/*
 * Runs the call screen for one peer, taking one of three start paths by intent extras: an incoming
 * call from the lock screen, a return from the notification service that rebuilds the call from
 * the Paper "CALL" book, or a direct start with ids in the extras. The lock-screen path shows
 * answer and reject buttons, writes call state under /API_CALL/IsCalling in Firebase, and watches
 * that state from onStart. The other two paths pass the ids to a VideoFragment in a Bundle.
 * onPause and onBackPressed write the ids back into the "CALL" book, which is what the
 * notification-service path reads. Without intent extras the screen sends the user straight to
 * MainActivity.
 */
package com.pelvelio.firesocial.amicCall.main

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import com.pelvelio.firesocial.R
import com.pelvelio.firesocial.activities.MainActivity
import com.pelvelio.firesocial.amicCall.common.extension.startAppSettings
import com.pelvelio.firesocial.amicCall.feature.base.BaseActivity
import com.pelvelio.firesocial.amicCall.main.video.VideoFragment
import com.pelvelio.firesocial.databinding.ActivityWebrtcBinding
import com.pelvelio.firesocial.models.User
import com.pelvelio.firesocial.services.HeadsUpNotificationService
import com.pelvelio.firesocial.utils.Helper
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.tbruyelle.rxpermissions3.RxPermissions
import io.paperdb.Paper
import timber.log.Timber

/**
 * Inflates its own view binding in onCreate and calls setContentView with its root, next to the
 * layout id it reports to BaseActivity.
 */
class WebRtcActivity : BaseActivity() {
    companion object {
        private const val CHECK_PERMISSIONS_AND_CONNECT_REQUEST_CODE = 1

        /**
         * Requested as one group when the answer button is tapped, so answering waits until all
         * four are granted.
         */
        var permissionsCall = arrayOf(
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.MODIFY_AUDIO_SETTINGS,
            Manifest.permission.READ_PHONE_STATE,
        )

    }

    /**
     * Created in onCreate before any click listener is set, which the non-null assertions in those
     * listeners depend on.
     */
    var rxPermissions: RxPermissions? = null
    private var userFirebase: FirebaseUser? = null
    /**
     * Assigned only when the intent has extras; callStatesListener, answerCall and finishCall all
     * use it, so they can only run on that path.
     */
    private lateinit var databaseReference: DatabaseReference
    lateinit var bindingAct: ActivityWebrtcBinding
    /**
     * Set on every path with extras, except the lock-screen path, which sets it only when both ids
     * are non-empty.
     */
    lateinit var CHAT_ID: String
    /**
     * Built from the signed-in Firebase user's uid with toString on a nullable value, so with no
     * signed-in user it holds the text "null" rather than "" and passes the non-empty checks.
     */
    lateinit var MY_ID: String
    lateinit var USER_ID: String
    lateinit var USER_NAME: String
    lateinit var photoUrl: String
    /**
     * Chooses the "Video Call" or "Voice Call" caption and is passed on to the fragment and the
     * "CALL" book.
     */
    var isVideo = false
    /**
     * True only on the lock-screen path when the extra says so; the screen is turned on in
     * onCreate and turned off again in onDestroy.
     */
    private var fromLockedScreen = false
    /**
     * When true on a fresh start, the call is answered at once without showing the buttons.
     */
    private var callPermissions = false
    /**
     * The reference and listener are kept together so a later onStart can swap the listener and
     * onDestroy can detach it.
     */
    private var callStatesRef: DatabaseReference? = null
    private var callStateListener: ValueEventListener? = null
    /**
     * Only assigned on the lock-screen path, where a case-insensitive "RECEIVE_CALL" hides the
     * answer and reject buttons.
     */
    private lateinit var ACTION: String
    /**
     * Holds the handler that finishes the screen 3000 ms after the watched call ends, when this
     * activity is not the task root.
     */
    var handlerRejected: Handler? = null
    private val NECESSARY_PERMISSIONS = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
    override fun getLayoutId() = R.layout.activity_webrtc


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Timber.e("onCreate")
        // Paper must be initialised before any Paper.book call, both below and in onPause.
        Paper.init(this)
        val helper = Helper(this)
        val userMe: User = helper.loggedInUser
        rxPermissions = RxPermissions(this)
        rxPermissions!!.setLogging(true)
        bindingAct = ActivityWebrtcBinding.inflate(layoutInflater)
        val view = bindingAct.root
        setContentView(view)
        // Buttons start hidden, and each path below decides whether to show them.
        bindingAct.relativeLayoutButtons.visibility = View.GONE
        if (intent.extras != null) {
            userFirebase = FirebaseAuth.getInstance().currentUser
            databaseReference = FirebaseDatabase.getInstance().reference
            setMyImage(bindingAct.userImageBg, userMe.image)
            if (intent.hasExtra("com.pelvelio.firesocial.callLocked")) {
                // Called from lockscreen when incoming call
                if (Paper.book("CALL")
                        .contains("com.pelvelio.firesocial.chatId")
                ) {
                    // Wipes the whole "CALL" book, not just the chat id, so an incoming call never
                    // picks up ids stored for an earlier call.
                    Paper.book("CALL").destroy()
                }
                ACTION =
                    intent.getStringExtra("com.pelvelio.firesocial.incomingCallAction")!!
                if (ACTION.equals("RECEIVE_CALL", ignoreCase = true)) {
                    bindingAct.relativeLayoutButtons.visibility = View.GONE
                } else {
                    bindingAct.relativeLayoutButtons.visibility = View.VISIBLE
                }
                fromLockedScreen =
                    intent.getBooleanExtra("com.pelvelio.firesocial.callLocked", false)
                callPermissions =
                    intent.getBooleanExtra("com.pelvelio.firesocial.incomingCallPermission", false)
                MY_ID = userFirebase?.uid.toString()
                USER_ID = intent.getStringExtra("com.pelvelio.firesocial.userId")!!

                // CHAT_ID comes from the peer id first and own id second; if either is empty it
                // stays unset.
                if (MY_ID != "" && USER_ID != "") {
                    CHAT_ID = Helper.getChatChild(USER_ID, MY_ID)
                }

                USER_NAME = intent.getStringExtra("com.pelvelio.firesocial.userName")!!
                if (intent.hasExtra("com.pelvelio.firesocial.userImageUrl")) {
                    photoUrl = intent.getStringExtra("com.pelvelio.firesocial.userImageUrl")!!
                } else {
                    photoUrl = ""
                }
                isVideo = intent.getBooleanExtra("com.pelvelio.firesocial.isVideo", false)
                if (fromLockedScreen) {
                    turnScreenOnAndKeyguardOff(this)
                }
                if (isVideo) {
                    bindingAct.callTypeTextView.text = "Video Call"
                } else {
                    bindingAct.callTypeTextView.text = "Voice Call"
                }
                setUserImage(bindingAct.userImageImageView, photoUrl)
                bindingAct.callerNameTextView.text = USER_NAME
                // The check on savedInstanceState stops a recreated activity, for example after
                // rotation, from answering the same call a second time.
                if (callPermissions && savedInstanceState == null) {
                    answerCall(MY_ID, USER_ID)
                } else {
                    bindingAct.relativeLayoutButtons.visibility = View.VISIBLE
                }
                bindingAct.answerCallBtn.setOnClickListener {
                    Timber.e("answerCallBtn clicked")
                    // The call is answered only if every permission in permissionsCall
                    // is granted.
                    rxPermissions!!.request(*permissionsCall)
                        .subscribe { granted: Boolean ->
                            if (granted) {
                                answerCall(MY_ID, USER_ID)
                            }
                        }

                }
                bindingAct.rejectCallBtn.setOnClickListener {
                    Timber.e("rejectCallBtn clicked")
                    // Rejecting only deletes the call nodes. The state listener attached in
                    // onStart then sees the deleted node and ends the screen.
                    if (MY_ID != "" && USER_ID != "") {
                        finishCall(MY_ID, USER_ID)
                    } else {
                        Timber.e("MY_ID == 0 && USER_ID == 0")
                    }

                }

            } else {
                // Returning from the notification service: ids come from the "CALL" book written
                // in onPause or onBackPressed, not from the intent.
                if (intent.hasExtra("com.pelvelio.firesocial.fromNotificationService")) {
                    MY_ID = userFirebase?.uid.toString()
                    CHAT_ID = Paper.book("CALL")
                        .read<String>("com.pelvelio.firesocial.chatId")
                    USER_ID = Paper.book("CALL")
                        .read<String>("com.pelvelio.firesocial.userId")
                    USER_NAME = Paper.book("CALL")
                        .read<String>("com.pelvelio.firesocial.userName")
                    photoUrl = Paper.book("CALL")
                        .read<String>("com.pelvelio.firesocial.userImageUrl", "")
                    isVideo = Paper.book("CALL")
                        .read<Boolean>("com.pelvelio.firesocial.isVideo", false)
                    // The fragment gets the same keys on both paths; only this path also sets
                    // fromNotificationService to true.
                    val bundle = Bundle()
                    bundle.putString("com.pelvelio.firesocial.chatId", CHAT_ID)
                    bundle.putString("com.pelvelio.firesocial.myId", MY_ID)
                    bundle.putString("com.pelvelio.firesocial.userId", USER_ID)
                    bundle.putString("com.pelvelio.firesocial.userName", USER_NAME)
                    bundle.putString("com.pelvelio.firesocial.userImageUrl", photoUrl)
                    bundle.putBoolean("com.pelvelio.firesocial.isVideo", isVideo)
                    bundle.putBoolean("com.pelvelio.firesocial.fromIncoming", false)
                    bundle.putBoolean("com.pelvelio.firesocial.fromNotificationService", true)

                    // On recreation the fragment manager restores the existing VideoFragment, so a
                    // new one is only added on a fresh start.
                    if (savedInstanceState == null) {
                        putBundleAndFragment(bundle)
                    }

                } else {
                    // Direct start: any stored call is dropped, and the ids come from the intent,
                    // where the chat, user and name extras are required.
                    if (Paper.book("CALL")
                            .contains("com.pelvelio.firesocial.chatId")
                    ) {
                        Paper.book("CALL").destroy()
                    }
                    bindingAct.relativeLayoutButtons.visibility = View.GONE
                    CHAT_ID = intent.getStringExtra("com.pelvelio.firesocial.chatId")!!
                    MY_ID = userFirebase?.uid.toString()

                    USER_ID = intent.getStringExtra("com.pelvelio.firesocial.userId")!!

                    USER_NAME = intent.getStringExtra("com.pelvelio.firesocial.userName")!!
                    if (intent.hasExtra("com.pelvelio.firesocial.userImageUrl")) {
                        photoUrl = intent.getStringExtra("com.pelvelio.firesocial.userImageUrl")!!
                    } else {
                        photoUrl = ""
                    }
                    isVideo = intent.getBooleanExtra("com.pelvelio.firesocial.isVideo", false)

                    val bundle = Bundle()
                    bundle.putString("com.pelvelio.firesocial.chatId", CHAT_ID)
                    bundle.putString("com.pelvelio.firesocial.myId", MY_ID)
                    bundle.putString("com.pelvelio.firesocial.userId", USER_ID)
                    bundle.putString("com.pelvelio.firesocial.userName", USER_NAME)
                    bundle.putString("com.pelvelio.firesocial.userImageUrl", photoUrl)
                    bundle.putBoolean("com.pelvelio.firesocial.isVideo", isVideo)
                    bundle.putBoolean("com.pelvelio.firesocial.fromIncoming", false)

                    if (savedInstanceState == null) {
                        putBundleAndFragment(bundle)
                    }
                }

            }
        } else {
            // No extras means there is no call to show; the activity finishes and opens
            // MainActivity with no transition animation.
            val intent = Intent(this, MainActivity::class.java)
            finish()
            startActivity(intent)
            overridePendingTransition(0, 0)
        }
    }


    /**
     * Replaces whatever is in fragmentContainer with a new VideoFragment that carries the call
     * Bundle as its arguments; commit runs the transaction asynchronously.
     */
    fun putBundleAndFragment(bundle: Bundle) {
        val fragment = VideoFragment.newInstance()
        fragment.arguments = bundle
        getReplaceFragmentTransaction(
            R.id.fragmentContainer,
            fragment,
            VideoFragment.TAG
        ).commit()
    }

    /**
     * Detaches the call-state listener and empties this activity's intent (extras, action, data
     * and flags). On the lock-screen path it also turns the screen off and the keyguard on again.
     */
    override fun onDestroy() {
        super.onDestroy()
        Timber.e("onDestroy")
        if (callStateListener != null && callStatesRef != null) {
            callStatesRef?.removeEventListener(callStateListener!!)
        }
        intent.replaceExtras(Bundle())
        intent.action = ""
        intent.data = null
        intent.flags = 0
        if (fromLockedScreen) {
            turnScreenOffAndKeyguardOn(this)
        }
    }


    override fun onStart() {
        super.onStart()
        Timber.e("onStart")
        // Reads the lateinit ids that onCreate set on every path with extras.
        if (MY_ID != "" && USER_ID != "") {
            // Only the lock-screen path watches call state. The listener is attached on every
            // start, replacing the previous one, and detached in onDestroy.
            if (intent.hasExtra("com.pelvelio.firesocial.callLocked")) {
                callStatesListener(MY_ID, USER_ID)
            }
        }


    }

    /**
     * Loads the peer's photo with Glide, using a half-size thumbnail first and disk caching for
     * both source and result. An empty URL skips loading, but null is not "" and is passed on to
     * Glide.
     */
    fun setUserImage(user_image: ImageView, imageUrl: String?) {
        if (imageUrl != "") {
            Glide.with(this)
                .load(imageUrl)
                .thumbnail(0.5f)
                .diskCacheStrategy(
                    DiskCacheStrategy.ALL
                )
                .into(user_image)
        }
    }

    /**
     * Same as setUserImage for the signed-in user's photo, which goes into the background image
     * with a 0.7 thumbnail.
     */
    private fun setMyImage(my_image: ImageView, myImageUrl: String?) {
        if (myImageUrl != "") {
            Glide.with(this)
                .load(myImageUrl)
                .thumbnail(0.7f)
                .diskCacheStrategy(
                    DiskCacheStrategy.ALL
                )
                .into(my_image)
        }
    }

    /**
     * Watches /API_CALL/IsCalling/to{myId}/{userId}; for example, myId "a1" and userId "b2" give
     * the child "toa1/b2". The values "" and "H" and a missing node end the call screen, while
     * "C", "A", "R" and any other value change nothing.
     */
    private fun callStatesListener(myId: String, userId: String) {
        // Drops the listener from an earlier onStart so restarts never stack several listeners on
        // the node.
        callStateListener?.let { callStatesRef?.removeEventListener(it) }
        callStatesRef = databaseReference.child("/API_CALL/IsCalling").child("/to$myId/$userId")


        callStateListener = object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                if (snapshot.exists()) {
                    var callState: String? = ""
                    if (snapshot.value != null) callState = snapshot.value as String?
                    when (callState) {

                        // Idle or hung up: the call is over
                        "", "H" -> {
                            bindingAct.relativeLayoutButtons.visibility = View.GONE
                            bindingAct.callStateTextView.text =
                                resources?.getString(R.string.status_call_ended)

                            // As task root, finishing would leave no screen behind, so a back
                            // button that opens MainActivity is shown instead of finishing on a
                            // timer.
                            if (isTaskRoot) {
                                bindingAct.buttonBack.visibility = View.VISIBLE
                                bindingAct.buttonBack.setOnClickListener {
                                    Timber.e("buttonBack clicked")
                                    val intent =
                                        Intent(this@WebRtcActivity, MainActivity::class.java)
                                    this@WebRtcActivity.finish()
                                    startActivity(intent)
                                    overridePendingTransition(0, 0)
                                }
                            } else {
                                // Handler() with no arguments binds to the current thread's
                                // looper, so the delayed finish runs on the main thread.
                                handlerRejected = Handler()
                                handlerRejected!!.postDelayed(
                                    { this@WebRtcActivity.finish() },
                                    3000
                                )

                            }
                        }
                        "C" -> {
                        }
                        "A" -> {
                        }
                        "R" -> {
                        }
                        else -> {
                        }
                    }
                } else {
                    // A deleted node, as finishCall leaves it, is handled the same way as "" or
                    // "H".
                    bindingAct.relativeLayoutButtons.visibility = View.GONE
                    bindingAct.callStateTextView.text = resources?.getString(R.string.status_call_ended)
                    if (isTaskRoot) {
                        bindingAct.buttonBack.visibility = View.VISIBLE
                        bindingAct.buttonBack.setOnClickListener {
                            Timber.e("buttonBack clicked")
                            val intent = Intent(this@WebRtcActivity, MainActivity::class.java)
                            this@WebRtcActivity.finish()
                            startActivity(intent)
                            overridePendingTransition(0, 0)
                        }
                    } else {
                        handlerRejected = Handler()
                        handlerRejected!!.postDelayed({ this@WebRtcActivity.finish() }, 3000)

                    }
                }
            }

            // Read errors are ignored, so the screen keeps its current state.
            override fun onCancelled(error: DatabaseError) {}
        }

        callStatesRef!!.addValueEventListener(callStateListener!!)
    }

    private fun finishAndMain() {

    }

    /**
     * Reads the caller's node /from{userId}/{myId}. If it exists, the node is removed and "A" is
     * written to /to{myId}/{userId}; for myId "a1" and userId "b2" that means removing "fromb2/a1"
     * and writing to "toa1/b2". Once the write succeeds, MainActivity opens and this screen
     * finishes. If the caller's node is gone, the screen simply finishes.
     */
    private fun answerCall(myId: String, userId: String) {
        val callRef0 = databaseReference.child("/API_CALL/IsCalling").child("/from$userId/$myId")
        val callRef = databaseReference.child("/API_CALL/IsCalling").child("/to$myId/$userId")

        callRef0.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {

                if (snapshot.value != null) {
                    // The removal is not awaited; the "A" write goes ahead whether or not it
                    // succeeds.
                    snapshot.ref.removeValue()
                    callRef.setValue("A").addOnSuccessListener {
                        Timber.e("callRef.setValue(ANSWERED)")
                        val intent = Intent(this@WebRtcActivity, MainActivity::class.java)
                        startActivity(intent)
                        this@WebRtcActivity.finish()

                    }.addOnFailureListener { e ->
                        Timber.e("Error: ${e.message}")
                    }
                } else {

                    finish()
                }
            }

            override fun onCancelled(error: DatabaseError) {

            }

        })
    }


    override fun onResume() {
        super.onResume()
        Timber.e("onResume()")

    }

    /**
     * Shows a long snackbar with a settings action. If no activity can open the app settings, a
     * second message reports that instead.
     */
    private fun showNoPermissionsSnackbar() {
        Snackbar.make(
            bindingAct.root,
            R.string.msg_permissions,
            Snackbar.LENGTH_LONG
        )
            .setAction(R.string.action_settings) {
                try {
                    startAppSettings(this@WebRtcActivity)
                } catch (e: ActivityNotFoundException) {
                    showSnackbarMessage(R.string.error_permissions_couldnt_start_settings, 0)
                }
            }.show()
    }

    override fun onStop() {
        super.onStop()
        Timber.e("onStop()")
    }

    /**
     * Saves the current call into the "CALL" book each time the screen pauses, so the
     * notification-service path can rebuild it. The saved myId is not read back; that path takes
     * it from FirebaseAuth.
     */
    override fun onPause() {
        super.onPause()
        Timber.e("onPause()")
        Paper.book("CALL").write("com.pelvelio.firesocial.chatId", CHAT_ID)
        Paper.book("CALL").write("com.pelvelio.firesocial.myId", MY_ID)
        Paper.book("CALL").write("com.pelvelio.firesocial.userId", USER_ID)
        Paper.book("CALL").write("com.pelvelio.firesocial.userName", USER_NAME)
        Paper.book("CALL").write("com.pelvelio.firesocial.userImageUrl", photoUrl)
        Paper.book("CALL").write("com.pelvelio.firesocial.isVideo", isVideo)
        Paper.book("CALL").write("com.pelvelio.firesocial.fromIncoming", false)
    }

    /**
     * A single updateChildren call with null values deletes both directions of the call in one
     * write. The heads-up notification service is stopped only when that write succeeds.
     */
    private fun finishCall(myId: String, userId: String) {
        val isCallingRef = databaseReference.child("/API_CALL/IsCalling")
        val isCallMap = HashMap<String, Any?>()
        isCallMap["/to$myId/$userId"] = null
        isCallMap["/from$userId/$myId"] = null
        isCallingRef.updateChildren(isCallMap)
            .addOnSuccessListener {
                stopService(Intent(this, HeadsUpNotificationService::class.java))
            }
    }

    /**
     * With no fragment back-stack entries, back behaves as usual. Otherwise the call is saved to
     * the "CALL" book and nothing is popped, so the screen stays.
     */
    override fun onBackPressed() {
        val count = supportFragmentManager.backStackEntryCount

        if (count == 0) {
            super.onBackPressed()
        } else {
            Paper.book("CALL").write("com.pelvelio.firesocial.chatId", CHAT_ID)
            Paper.book("CALL").write("com.pelvelio.firesocial.myId", MY_ID)
            Paper.book("CALL").write("com.pelvelio.firesocial.userId", USER_ID)
            Paper.book("CALL").write("com.pelvelio.firesocial.userName", USER_NAME)
            Paper.book("CALL").write("com.pelvelio.firesocial.userImageUrl", photoUrl)
            Paper.book("CALL").write("com.pelvelio.firesocial.isVideo", isVideo)
            Paper.book("CALL").write("com.pelvelio.firesocial.fromIncoming", false)
        }


    }
}
