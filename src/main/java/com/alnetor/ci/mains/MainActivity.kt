/*
 * Hosts the signed-in part of the app: a toolbar and navigation drawer wired to a navigation
 * graph, with the home and exam destinations treated as top level. On creation it asks Firebase
 * for the device's instance ID token, then posts it with the current user's phone number through
 * the Retrofit signClient call, showing a toast when that fails. The options menu offers logout,
 * which signs out of Firebase and returns to phone verification. The up button and the drawer
 * share one AppBarConfiguration, so onCreate must build it before onSupportNavigateUp can use it.
 */
package com.alnetor.ci.mains

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController
import com.alnetor.ci.R
import com.alnetor.ci.ewaApi.ApiServices
import com.alnetor.ci.otp.Verification_numero
import com.alnetor.ci.pandemie.models.body.InfoUser
import com.alnetor.ci.pandemie.models.responses.InfoUserBaseResponse
import com.alnetor.ci.retrofitClient.RetrofitClient
import com.google.android.material.navigation.NavigationView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.iid.FirebaseInstanceId
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MainActivity : AppCompatActivity() {

    private lateinit var appBarConfiguration: AppBarConfiguration

     lateinit var mServices: ApiServices

     private var currentUser: FirebaseUser? = null
     private lateinit var auth: FirebaseAuth
     lateinit var deviceToken: String
     private lateinit var instanceId:FirebaseInstanceId

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)

        val drawerLayout: DrawerLayout = findViewById(R.id.drawer_layout)
        val navView: NavigationView = findViewById(R.id.nav_view)
        val navController = findNavController(R.id.nav_host_fragment)
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        appBarConfiguration = AppBarConfiguration(
            setOf(
                R.id.nav_home, R.id.nav_examen
            ), drawerLayout
        )
        // Keeps the toolbar title and the up or drawer icon in step with the current destination;
        // at nav_home or nav_examen the icon opens the drawer instead of going back.
        setupActionBarWithNavController(navController, appBarConfiguration)
        // Selecting a drawer item navigates to the graph destination with the same ID.
        navView.setupWithNavController(navController)
        auth = FirebaseAuth.getInstance()
        // Read once here; the token callback below dereferences it, relying on a user already
        // being signed in, as Otp opens this activity only after a successful sign-in or when a
        // user already exists.
        currentUser = auth.currentUser
        instanceId=FirebaseInstanceId.getInstance()
        mServices= RetrofitClient.getClient()

            // Gives the lateinit field a value, so reading it before the asynchronous token
            // arrives does not throw.
            deviceToken=""

        // Register the device token together with the user's phone number
        instanceId.instanceId.addOnCompleteListener {task->
             if (task.isSuccessful()){
                 // When the result is null, toString produces the text "null" rather than an
                 // exception.
                 deviceToken= task.result?.token.toString()
                 val userInfo= InfoUser()
                 userInfo.token=deviceToken
                 Log.d("user",currentUser!!.phoneNumber.toString())
                 userInfo.number=currentUser!!.phoneNumber.toString()
                 // Retrofit on Android delivers both callbacks on the main thread, which is why
                 // they can show toasts directly.
                 mServices.signClient(userInfo)
                     .enqueue(object :Callback<InfoUserBaseResponse>{
                         override fun onFailure(call: Call<InfoUserBaseResponse>, t: Throwable) {
                             Toast.makeText(this@MainActivity.applicationContext,"Impossible de se connecter." +
                                     " Vérifiez vos paramètres internet !",Toast.LENGTH_SHORT).show()
                         }

                         override fun onResponse(
                             call: Call<InfoUserBaseResponse>,
                             response: Response<InfoUserBaseResponse>
                         ) {
                             // An HTTP error status falls through with no message; only a
                             // successful response whose result flag is false shows the problem
                             // toast.
                             if(response.isSuccessful)
                             {
                                 val data=response.body()!!
                                 if (data.result) {
                                     Log.d("api", "mise a jour ok!")
                                 }else{
                                     Toast.makeText(this@MainActivity.applicationContext,
                                         "Désolé un probleme est survenu !",Toast.LENGTH_SHORT).show()
                                 }
                             }
                         }
                     })
             }
        }

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_logout -> {
                FirebaseAuth.getInstance().signOut()
                // Opening the verification screen and finishing this activity keeps Back from
                // returning to the signed-in screens after logout.
                var intent: Intent = Intent(this, Verification_numero::class.java)
                startActivity(intent)
                finish()
            }
        }

        // The logout item still falls through to the superclass, whose result is returned for
        // every item.
        return super.onOptionsItemSelected(item)
    }

    override fun onSupportNavigateUp(): Boolean {
        val navController = findNavController(R.id.nav_host_fragment)
        // At a top-level destination navigateUp opens the drawer; elsewhere it pops back, and the
        // superclass handles the case where the controller cannot.
        return navController.navigateUp(appBarConfiguration) || super.onSupportNavigateUp()
    }
}
