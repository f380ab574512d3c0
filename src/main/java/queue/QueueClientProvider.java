package queue;

import com.amazonaws.services.sqs.AbstractAmazonSQS;
import com.amazonaws.services.sqs.AmazonSQS;
import com.amazonaws.services.sqs.model.SendMessageRequest;
import com.amazonaws.services.sqs.model.SendMessageResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The analytics event queue's client. The AWS Java SDK's own HTTP client can't run on Android (its
 * Apache HttpClient clashes with the platform's), so this one posts SendMessage in Amazon SQS's
 * JSON protocol over HttpURLConnection to the host of the queue URL (a setting: the config's
 * analytics/aimAnalyticsUrl, which points at the stand-in queue of stubs/api_server.py). It signs
 * nothing: the app's queue credentials are not part of this build.
 */
public class QueueClientProvider {

    private AmazonSQS client;

    public synchronized AmazonSQS getClient() {
        if (client == null) {
            client = new AbstractAmazonSQS() {
                @Override
                public SendMessageResult sendMessage(SendMessageRequest request) {
                    try {
                        URL queue = new URL(request.getQueueUrl());
                        HttpURLConnection connection = (HttpURLConnection) new URL(queue, "/").openConnection();
                        connection.setRequestMethod("POST");
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/x-amz-json-1.0");
                        connection.setRequestProperty("X-Amz-Target", "AmazonSQS.SendMessage");
                        byte[] body = new JSONObject().put("QueueUrl", request.getQueueUrl())
                                .put("MessageBody", request.getMessageBody()).toString().getBytes(StandardCharsets.UTF_8);
                        try (OutputStream out = connection.getOutputStream()) {
                            out.write(body);
                        }
                        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                            throw new IllegalStateException("queue answered " + connection.getResponseCode());
                        }
                        ByteArrayOutputStream answer = new ByteArrayOutputStream();
                        try (InputStream in = connection.getInputStream()) {
                            byte[] buffer = new byte[4096];
                            for (int n; (n = in.read(buffer)) > 0; ) {
                                answer.write(buffer, 0, n);
                            }
                        }
                        JSONObject result = new JSONObject(answer.toString("UTF-8"));
                        return new SendMessageResult().withMessageId(result.getString("MessageId"))
                                .withMD5OfMessageBody(result.optString("MD5OfMessageBody"));
                    } catch (IOException | JSONException e) {
                        throw new IllegalStateException(e);
                    }
                }
            };
        }
        return client;
    }
}
