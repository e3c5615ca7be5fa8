// Stand-in for Crashlytics Answers (Fabric; not served by any registry): a named custom event.
package com.crashlytics.android.answers;

public class CustomEvent extends AnswersEvent<CustomEvent> {
    final String mName;

    public CustomEvent(String name) {
        mName = name;
    }

    @Override
    public String toString() {
        return mName + mAttributes;
    }
}
