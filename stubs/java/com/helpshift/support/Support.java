/*
 * Holds no static methods, unlike the Helpshift library's Support class, which opens its support
 * screens through them.
 */
package com.helpshift.support;

import com.helpshift.HelpshiftUser;
import com.helpshift.delegate.AuthenticationFailureReason;

import java.io.File;

/** Helpshift stand-in: only the Delegate type, the support events the project can receive. */
public class Support {

    public interface Delegate {
        void newConversationStarted(String message);

        void conversationEnded();

        void userRepliedToConversation(String newMessage);

        void userCompletedCustomerSatisfactionSurvey(int rating, String feedback);

        void didReceiveNotification(int messageCount);

        void authenticationFailed(HelpshiftUser helpshiftUser, AuthenticationFailureReason authenticationFailureReason);

        void displayAttachmentFile(File attachmentFile);

        void sessionBegan();

        void sessionEnded();
    }
}
