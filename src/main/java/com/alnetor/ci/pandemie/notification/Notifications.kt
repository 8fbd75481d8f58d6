/*
 * Lists the signed-in user's notifications fetched from the server and opens one in
 * NotificationDetails when it is tapped. onCreate shows a blocking progress dialog, wires the
 * adapter and swipe handler, then calls notification(), which posts the user's phone number. The
 * Retrofit callback either hands the returned list to itemCallBack or shows a toast, and every
 * path closes the dialog four seconds later through handler. list_notify is shared by the response
 * callback and the swipe handler, and each change replaces the adapter's list in full before
 * notifyDataSetChanged. The companion holds the channel constants that MyNotificationManager also
 * uses.
 */
package com.alnetor.ci.pandemie.notification

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alnetor.ci.R
import com.alnetor.ci.ewaApi.ApiServices
import com.alnetor.ci.pandemie.adapter.AdapterNotify
import com.alnetor.ci.pandemie.models.body.InfoUser
import com.alnetor.ci.pandemie.models.responses.ListNoty
import com.alnetor.ci.pandemie.models.responses.NotifyResponse
import com.alnetor.ci.retrofitClient.RetrofitClient
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser

import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class Notifications : AppCompatActivity(), AdapterNotify.ClickListener {



    /**
     * Null when no user is signed in or the account has no phone number. The request is still
     * sent, with a null number.
     */
    private var userNumber:String?= null
    private var currentUser : FirebaseUser?=null
    private lateinit var auth: FirebaseAuth
    lateinit var mAdapter: AdapterNotify
    lateinit var mServices : ApiServices
    lateinit var recyclerview :RecyclerView
    /**
     * Milliseconds that every dismissal waits, even after data arrives, so the dialog stays up for
     * four seconds after the response.
     */
    private val splash_time_out:Long=4000
    /**
     * Bound to the looper of the thread that constructs the activity. onDestroy clears its queue.
     */
    private val handler = Handler()
    lateinit var progressDialog: ProgressDialog
    lateinit var list_notify: List<ListNoty>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.notifications)
        progressDialog = ProgressDialog(this)
        progressDialog.setMessage("Chargement en cours...")
        // Back cannot close the dialog, so it stays up until one of the delayed dismissals runs,
        // or the screen is destroyed.
        progressDialog.setCancelable(false)
        progressDialog.show()
        auth= FirebaseAuth.getInstance()
        currentUser= auth.currentUser
        userNumber= currentUser?.phoneNumber
        list_notify= listOf()


        mServices= RetrofitClient.getClient()
        recyclerview=findViewById(R.id.recycler)

        mAdapter=AdapterNotify(this,this)
        val layoutmanager= LinearLayoutManager(this)

        recyclerview.layoutManager=layoutmanager
        recyclerview.setHasFixedSize(true)


        // itemTouchHelperCallback is a property initializer, which runs at construction before
        // onCreate, so it is ready here even though it is declared further down.
        val itemTouchHelper= ItemTouchHelper(itemTouchHelperCallback)
        itemTouchHelper.attachToRecyclerView(recyclerview)

        recyclerview.adapter=mAdapter
        notification()

    }

    fun notification(){
        val body= InfoUser()
        body.number= userNumber
        mServices.getNotification(body).enqueue(object : Callback<NotifyResponse> {
            override fun onFailure(call: Call<NotifyResponse>, t: Throwable) {
                handler.postDelayed({
                    progressDialog.dismiss()
                }, splash_time_out)

                Toast.makeText(applicationContext,"Verifiez votre connexion internet",Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(call: Call<NotifyResponse>, response: Response<NotifyResponse>) {
                // Requires a non-null body and HTTP 200. Other responses are handled as a failure.
                if(response.body()!=null && response.isSuccessful && response.code()==200){
                    val res= response.body()!!
                    // The list is loaded only when the flag res.error is true. When it is false,
                    // the dialog closes after the delay and a toast shows.
                    if(res.error){

                        list_notify=res.list_notify
                        itemCallBack(list_notify)

                    }else{
                        handler.postDelayed({
                            progressDialog.dismiss()
                        }, splash_time_out)
                    Toast.makeText(applicationContext,"Impossible d'accéder aux données! Vérifiez votre connexion internet.",Toast.LENGTH_SHORT).show()
                    }
                } else onFailure(call, HttpException(response))

            }

        })

    }

    /**
     * Replaces the adapter's whole list rather than appending to it, then schedules the dialog
     * dismissal.
     */
    fun itemCallBack(list_noty :List<ListNoty>){

        mAdapter.adapterListNoty(list_noty)
        mAdapter.notifyDataSetChanged()
        handler.postDelayed({
            progressDialog.dismiss()
        }, splash_time_out)

    }

    override fun onItemClick(item: ListNoty) {
        showDetailsOfNotification(item)
    }

    fun getPosition(pos: Int) {
    }

    // The dialog and its pending dismissals end with the screen.
    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        progressDialog.dismiss()
        super.onDestroy()
    }

/**
 * The extra keys must match the ones NotificationDetails reads.
 */
fun showDetailsOfNotification(item :ListNoty){

    val intent= Intent(this,NotificationDetails::class.java)

    intent.putExtra("time",item.time)
    intent.putExtra("message",item.message)
    startActivity(intent)


}

    /**
     * MyNotificationManager reads CHANNEL_ID and CHANNEL_NAME for both the builder and the channel
     * it registers.
     */
    companion object{

        const val CHANNEL_ID="ewaSante"
        val CHANNEL_NAME="EwaSante"
        val CHANNEL_DESC="Reponse à votre demande"


    }

    /**
     * Swipe-only callback: the drag directions are 0, and only a right swipe is handled.
     */
    val itemTouchHelperCallback=
        object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.RIGHT) {
            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                TODO("not implemented")
            }



            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                // Removes the first element equal to the one at the swiped position, e.g. [a, b,
                // c] swiped at 1 becomes [a, c]. The change is local only, and no server call is
                // made.
                list_notify = list_notify - list_notify[viewHolder.adapterPosition]
                mAdapter.adapterListNoty(list_notify)
                mAdapter.notifyDataSetChanged()
            }
        }
}
