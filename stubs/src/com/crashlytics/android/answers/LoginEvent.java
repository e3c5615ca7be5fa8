// Stand-in for Crashlytics Answers (Fabric; not served by any registry): the sign-in event.
package com.crashlytics.android.answers;

public class LoginEvent extends AnswersEvent<LoginEvent> {
    @Override
    public String toString() {
        return "login" + mAttributes;
    }
}
