package com.dalderio.inc.exammerapp_azadp3;

import android.widget.EditText;
import android.widget.TextView;

import com.dalderio.inc.exammerapp_azadp3.activity.HomeActivity;
import com.dalderio.inc.exammerapp_azadp3.activity.NewLoginActivity;

import org.junit.Test;

import server.ExamServer;

import static org.junit.Assert.assertEquals;

public class LoginTest extends AppFixture {

    @Test
    public void typedCredentialsLogInAndOpenHomeWithTheStudentInTheDrawer() {
        NewLoginActivity login = launch(NewLoginActivity.class);
        ((EditText) login.findViewById(R.id.etUserName)).setText("asha@azadp3");
        ((EditText) login.findViewById(R.id.etPassword)).setText("asha123");
        click(login, R.id.rvLoginButton);

        HomeActivity home = waitForStarted(HomeActivity.class);
        ExamServer.Student asha = server.student("asha@azadp3");
        assertEquals(asha.firstName + " " + asha.lastName, ((TextView) home.findViewById(R.id.tvUserName)).getText().toString());
        assertEquals(asha.email, ((TextView) home.findViewById(R.id.tvUserEmail)).getText().toString());
    }
}
