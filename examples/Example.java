import com.bravirel.jbuddy.IClient;
import com.bravirel.jbuddy.IClientFactory;
import com.bravirel.jbuddy.IGateway;
import com.bravirel.jbuddy.richcontent.HtmlContentParser2;
import com.bravirel.jbuddy.richcontent.RichContent;
import com.bravirel.jbuddy.richcontent.RtfWriter;

/**
 * Asks the library for an MSN client (the licence check refuses it), then converts an HTML message.
 * Run after the build: java -cp target/classes examples/Example.java
 */
public class Example implements IGateway {

  public void handleEvent(IClient client, String event, Object data) {
    System.out.println(client.getName() + ": " + event + " " + data);
  }

  public void handleError(Exception e) {
    System.out.println("error: " + e);
  }

  public static void main(String[] args) throws Exception {
    IClient client = IClientFactory.factory(new Example(), 30, "me@example.org", "secret");
    if (client == null)
      System.out.println("No client: the licence check refused it (licensed: " + IClientFactory.checkLicense() + ").");

    String html = "<b>Hello</b> <i>there</i>, <font color=\"#ff0000\">red</font> and <a href=\"http://example.org\">a link</a>";
    RichContent message = HtmlContentParser2.getInstance().parse(html);
    System.out.println("Plain text: " + message);
    System.out.println("RTF: " + RtfWriter.getInstance().render(message));
    System.exit(0);
  }
}
