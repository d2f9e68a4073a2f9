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
        HomeActivity home = logIn("asha@azadp3", "asha123");
        ExamServer.Student asha = server.student("asha@azadp3");
        assertEquals(asha.firstName + " " + asha.lastName, ((TextView) home.findViewById(R.id.tvUserName)).getText().toString());
        assertEquals(asha.email, ((TextView) home.findViewById(R.id.tvUserEmail)).getText().toString());
    }
}
