package queue;

import com.amazonaws.services.sqs.AmazonSQS;
import com.amazonaws.services.sqs.AmazonSQSClientBuilder;

/**
 * The analytics event queue's client (Amazon SQS), built on first use with the default
 * credentials and region of the machine.
 */
public class QueueClientProvider {

    private AmazonSQS client;

    public synchronized AmazonSQS getClient() {
        if (client == null) client = AmazonSQSClientBuilder.defaultClient();
        return client;
    }
}
