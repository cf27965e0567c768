/*
 * Shows a fixed privacy policy. onCreate fills eleven text views of the layout with hard-coded
 * paragraphs, and the action bar menu offers sharing a recommendation, rating in the store, and
 * going back. Because the text is set in code, changing the policy wording means editing the
 * strings here, not the layout. Every way out, whether the back key or the home arrow, ends in a
 * plain finish with no ad step.
 */
package com.velmeria.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.velmeria.R;

public class PrivacyActivity extends AppCompatActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setTheme(R.style.AppThemecompat);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The view ids run over even numbers with 12 skipped. Each id must exist in
        // activity_privacy, or findViewById returns null and the setText calls below throw.
        TextView privacy2=findViewById(R.id.privacy2);
        TextView privacy4=findViewById(R.id.privacy4);
        TextView privacy6=findViewById(R.id.privacy6);
        TextView privacy8=findViewById(R.id.privacy8);
        TextView privacy10=findViewById(R.id.privacy10);
        TextView privacy14=findViewById(R.id.privacy14);
        TextView privacy16=findViewById(R.id.privacy16);
        TextView privacy18=findViewById(R.id.privacy18);
        TextView privacy20=findViewById(R.id.privacy20);
        TextView privacy22=findViewById(R.id.privacy22);
        TextView privacy24=findViewById(R.id.privacy24);

        // The first paragraph is joined from several literals with blank lines between them, so it
        // reads as separate paragraphs inside one view.
        privacy2.setText("We are the sole owners of the information collected on this site. We only have access to/collect information that you voluntarily give us via direct contact from you. We will not sell this information to anyone.Unless you ask us not to, we may contact you via email in the future to tell you about specials, new products or services, or changes to this privacy policy. The app is for daily and normal use by individuals, any commercial use of the app is strictly prohibited.\n" +
                "\n" +
                "Developer is not responsible for any kind of problems/loss faced to user. The app does not contain any viruses.\n" +
                "\n" +
                "There is No any code or script has been written that can harm your phone,or device your are using. The app does not make any call.\n" +
                "\n" +
                "Developer is not responsible at all for any kind of damage or anything loss.\n"+
                "\nThe app is for fun only, there is no intention to harm anyone any kindof physically and mentally." );


        // The same contact address appears here and in privacy22 and privacy24, so any change has
        // to be made in all three.
        privacy4.setText("You may opt out of any future contacts from us at any time, contacting us on by email at contact@mail.example By contacting us via contact@mail.example you can also: see what data we have about you if any, change/correct any data we have about you, have us delete any data we have about you, express any concern you have about our use of your data.");
        privacy6.setText("We take every possible precaution to protect personal information from misuse, loss or unauthorized access, however, we cannot pledge that personal information will not be vulnerable to unauthorized access. Therefore, we have put various safeguards to secure customer’s personal information.");
        privacy8.setText("We may collect non-personal information, such as data that does not allow direct association with any specific individual. Non-personal data is collected, used, transferred, and disclosed for a number of purposes. These purposes include the use of cookies and other technologies that give us a better understanding of our users' needs. We use information collected from cookies to improve users' experience and the overall quality of our services.");
        privacy10.setText("No personal information will be collected when you are using this app. When you use our email support services, we collect your correspondence in order to build up a public knowledge base, which will be available to all users of the site. Your correspondence will most likely not be used verbatim, but paraphrased in an FAQ format. We use the information collected through this app product: (I) to communicate with you; (II) to process your requests and transactions; (III) to improve the app; (IV) to customize the services and/or products we provide to you; (V) to assist with our product and service development; (VI) to perform marketing analysis; and (VII) for other purposes related to our business");
        privacy14.setText("Our App Service does not store any other third part service passwords. Your account information is not disclosed to this app and you are free to cancel any of your social networking website connections with this app at any time.");
        privacy16.setText("We regularly review our own compliance with our Privacy Policy. If you submit a formal written complaint, we will contact you and try our best to resolve the issue.");
        privacy18.setText("Our Privacy Policy may change occasionally. We will not reduce your rights under this Privacy Policy without providing explicit, advance notice. We will post any privacy policy changes on this page and, in the event of significant changes, we will provide a more prominent notice (such as an email notification).");
        privacy20.setText("Camera for Android asks for permissions to use READ_PHONE_STATE and READ_EXTERNAL_STORAGE feature provided by mobile device is used to is to share picture with friends, picture are safe by bringing social account to send to friends. Camera for Android asks for CAMERA permissions is for using the camera to take photoes and record videos. Camera for Android use the RECORD_AUDIO permissions is to record audio when recording videos.");
        privacy22.setText("If you have any questions regarding privacy while using the Apps, please contact us via email at contact@mail.example");
        privacy24.setText("Our Privacy, Policy may change from time to time and all updates will be posted on this page." +
                "If you feel that we are not abiding by this privacy policy, you should contact us immediately via email : contact@mail.example.");

    }

    /**
     * Handles three items, share, rate and home; every other id falls through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id)
        {
            case R.id.action_name:

                // Sends a plain-text recommendation. The subject is AppName, and the body is a
                // greeting followed by the store web link, offered through a chooser so the user
                // picks the receiving app.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                String AppName="My application name";
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, AppName);
                // This link and the market id in the rate case name the same package, so both have
                // to change together.
                String AppLink="https://play.google.com/store/apps/details?id=com.exampledevhalloweenframes&hl=en";
                sendIntent.putExtra(Intent.EXTRA_TEXT, "\nLet me recommend you this application\n\n" + AppLink);
                startActivity(Intent.createChooser(sendIntent, "choose one"));
                return true;

            case R.id.action_rate:

                Intent rateIntent = new Intent(Intent.ACTION_VIEW);
                rateIntent.setData(Uri.parse("market://details?id=com.exampledevhalloweenframes"));
                startActivity(Intent.createChooser(rateIntent, "Select"));

                return true;

            // The home arrow takes the same path as the back key.
            case android.R.id.home:
                backpress();
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }


       }

    /**
     * Unlike MoreappActivity, no items are hidden here, so every entry of the shared menu stays
     * visible, including share and rate.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }
    /**
     * Only finishes the activity; unlike backpress in MoreappActivity, there is no interstitial
     * step.
     */
    private void backpress()
    {
        PrivacyActivity.this.finish();
    }

    /**
     * Routed through backpress so that the back key and the home arrow leave the screen the same
     * way.
     */
    @Override
    public void onBackPressed() {
        backpress();
    }
}
