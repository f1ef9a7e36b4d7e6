package solaris.any.startupfiles;

import any.common.CollectorException;
import any.common.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Class containing utility methods to be used for XML manipulation
 *
 */
public class XMLUtils {
  /**
   * The <code>EXEC_ATTRIBUTE_TAG</code> static class variable to be used to identify 
   * the name of a node's attribute describing the executable.  The 
   * executbale informaton is captured on nodes like &lt;exec_method exec='...' /&gt;, 
   * so the searched attribute name is <code>exec</code>.
   */
  private static final String EXEC_ATTRIBUTE_TAG = "exec";
  
  /**
   * The <code>EXEC_METHOD</code> static class variable to be used to identify
   * a node dealing with the definition of an executable for a given service's
   * instance or of its default instance. Normally, the <code>exec_method</code>
   * node has the form &lt;exec_method exec='...' /&gt;. 
   */
  private static final String EXEC_METHOD = "exec_method";
  
  /**
   * The <code>EXEC_METHOD_START_TAG</code> static class variable to be used for 
   * string sequence matching between a XML service manifest and the searched nodes. 
   * This tag corresponds to the start tag pattern before the actual definition of 
   * the executable in a &lt;exec_method &gt; node.  
   */
  private static final String EXEC_METHOD_START_TAG = "<" + EXEC_METHOD;
  
  /**
   * The <code>NAME_ATTRIBUTE</code> static class variable to be used to identify 
   * the name of a node's attribute. This value is useful in searching nodes such
   * as &lt;service ... name='...' /&gt; and &lt;instance ... name='...' /&gt;, 
   * but not for the executable information contained in &lt;exec_method &gt; nodes.
   *
   */
  private static final String NAME_ATTRIBUTE = "name";

  /**
   * The <code>CREATE_DEFAULT_INSTANCE</code> static class variable to be used for 
   * string sequence matching between a XML service manifest and the searched nodes. 
   * This tag corresponds to the fact that only one default instance is available for a 
   * service, which actually allows multiple instances to be defined in the manifest. 
   * &lt;instance /&gt; nodes are not available and the indication is provided inside 
   * the &lt;service &gt; node.
   */
  private static final String CREATE_DEFAULT_INSTANCE = "<create_default_instance";

  /**
   * The <code>SINGLE_INSTANCE</code> static class variable to be used for 
   * string sequence matching between a XML service manifest and the searched nodes. 
   * This tag corresponds to the fact that only one default instance is available for a 
   * service, no multiple instances are allowed for this service. Only one executable 
   * can be found in an &lt;exec_method /&gt; node inside a &lt;service &gt; node.
   */
  private static final String SINGLE_INSTANCE = "<single_instance";

  /**
   * The <code>INSTANCE_START_TAG</code> static class variable to be used for 
   * string sequence matching between a XML service manifest and the searched nodes. 
   * This tag corresponds to the start tag pattern before the definition of 
   * an instance of a service in a &lt;instance &gt; node. The instance envelope can
   * also contain the definition of the executable 
   */
  private static final String INSTANCE_START_TAG = "<instance";
  
  /**
   * The <code>SERVICE_START_TAG</code> static class variable to be used for 
   * string sequence matching between a XML service manifest and the searched nodes. 
   * This tag corresponds to the start tag pattern before the definition of 
   * a service in a &lt;service &gt; node. The instance envelope can
   * also contain the definition of the executable. This start tag pattern is the 
   * same with the one for service bundles (which can actually contain service 
   * envelopes) so a separate tag was defined for the service bundle tag as well 
   */
  private static final String SERVICE_START_TAG = "<service";
  
  /**
   * The <code>SERVICE_BUNDLE</code> static class variable to be used for 
   * string sequence matching between a XML service manifest and the searched nodes. 
   * This tag corresponds to the definition of a service bundle inside a 
   * &lt;service_bundle /&gt; node.
   */
  private static final String SERVICE_BUNDLE = "<service_bundle";

  /**
   * The <code>DEFAULT_INSTANCE</code> static class variable to be used to indicate 
   * the default instance's name. This instance name is given even if no 
   * &lt;instance /&gt; node is found for a service. 
   */
  private static final String DEFAULT_INSTANCE = "default";

  /**
   * The <code>SERVICE_NODE</code> static class variable to be used to identify 
   * a service envelope inside a &lt;service&gt; node definition. 
   */
  private static final String SERVICE_NODE = "service";
  
  /**
   * The <code>INSTANCE_NODE</code> static class variable to be used to identify 
   * an instance envelope inside an &lt;instance&gt; node definition. 
   */
  private static final String INSTANCE_NODE = "instance";

  /**
   * The <code>INSTANCE_END_TAG</code> static class variable to be used for 
   * string sequence matching between a XML service manifest and the searched nodes. 
   * This tag corresponds to the termination of an instance of a service in a 
   * &lt;/instance&gt; node. 
   */
  private static final String INSTANCE_END_TAG = "</instance>";
  
  /**
   * The <code>END_COMMENT_TAG</code> static class variable to be used for 
   * string sequence matching between a XML service manifest and the searched nodes. 
   * This tag corresponds to the termination of an XML comment defined as 
   * &lt;!-- --&gt;
   */
  private static final String END_COMMENT_TAG = "-->";

  /**
   * The <code>START_COMMENT_TAG</code> static class variable to be used for 
   * string sequence matching between a XML service manifest and the searched nodes. 
   * This tag corresponds to the start of an XML comment defined as
   * &lt;!-- --&gt;.
   */
  private static final String START_COMMENT_TAG = "<!--";
  
  /**
   * The <code>SERVICE_END_TAG</code> static class variable to be used for 
   * string sequence matching between a XML service manifest and the searched nodes. 
   * This tag corresponds to the termination of a service in a 
   * &lt;/service&gt; node. 
   */
  private static final String SERVICE_END_TAG = "</service>";

  /**
   * Method collecting service information from an XML service manifest such as
   * service fully qualified name (FMRI), instance name and executable for that
   * specific instance. The <code>null</code> argument has to be used in order to 
   * obtain the service's full information. 
   * @param definition the buffer (<code>StringBuffer</code>) containing the 
   * XML service manifest
   * @param desiredService the name of the desired service
   * @param desiredInstance the name of the desired instance
   * @return the list containing <code>ServiceInfoBean</code> objects with 
   * services' information
   * @throws CollectorException
   */
  public List extractServiceInfo(StringBuffer definition, String desiredService, String desiredInstance)  throws CollectorException{
    List serviceInfoBeans = new ArrayList();
    
    //delete all commented nodes from the XML definition
    while(definition.toString().indexOf(START_COMMENT_TAG) != -1){
      // This assumes every "<!--" has a matching "-->"; if one has no end, indexOf returns -1, the
      // delete end becomes 2 and the loop never finishes.
      definition.delete(definition.toString().indexOf(START_COMMENT_TAG), definition.toString().indexOf(END_COMMENT_TAG) + END_COMMENT_TAG.length());
    }
    
    if (desiredInstance != null && desiredService != null){
      Logger.getInstance().debug("Searching for service: " + desiredService +" and instance: "+desiredInstance);
    }
    
    String xmlDefinition = definition.toString();
    // Adding 1 steps past the '<' of "<service_bundle", so the search for "<service" below does
    // not match the bundle tag. With no bundle, indexOf gives -1 and the search starts at 0.
    int currentIndex = xmlDefinition.indexOf(SERVICE_BUNDLE) + 1;
    while(xmlDefinition.indexOf(SERVICE_START_TAG, currentIndex) != -1){
      String currentService = extractNodeContent(xmlDefinition, SERVICE_NODE, currentIndex);
      serviceInfoBeans.addAll(processServiceNode(currentService, desiredService, desiredInstance));
      
      // The end tag is looked up from currentIndex, so each pass moves past exactly one
      // "</service>"; this relies on services not being nested inside each other.
      currentIndex = xmlDefinition.indexOf(SERVICE_END_TAG, currentIndex) + SERVICE_END_TAG.length();
    }
    
    return serviceInfoBeans;
  }
  
  /**
   * Method performing the manifest processing by collecting a services details 
   * such as name, instances and executables
   * @param serviceDefinition the service XML definition
   * @param desiredService the name of the desired service
   * @param desiredInstance the name of the desired instance
   * @return the list of <code>ServiceInfoBean</code> objects with 
   * service information
   */
  private List processServiceNode(String serviceDefinition, String desiredService, String desiredInstance) {
    List result = new ArrayList();
    int tagContentStart;
        
    String serviceTag = extractTagContent(serviceDefinition, SERVICE_NODE);
    String serviceName = retrieveAttributeValue(serviceTag, NAME_ATTRIBUTE);

    // When a service filter is given and the name does not match, the result is empty. A null
    // filter accepts every service.
    if ((desiredService != null) && (!desiredService.equals(serviceName))){
      return result;
    } 
    
    String instanceTag;
    String instanceName;
    List executables;
        
    //check if the service definition contains an <instance /> node
    boolean hasInstanceNode = (serviceDefinition.indexOf(INSTANCE_START_TAG) == -1 ? false : true);
    
    //check if the manifest contains information on the default instance of a service. 
    //This implies that no <instance /> nodes are available
    if(!hasInstanceNode && (serviceDefinition.indexOf(SINGLE_INSTANCE) != -1 || serviceDefinition.indexOf(CREATE_DEFAULT_INSTANCE) != -1)){
        Logger.getInstance().debug("Service manifest for " + serviceName + "  has a single instance(default) defined. Searching for executables...");
 
        instanceName = DEFAULT_INSTANCE;
        executables = processInstanceNode(serviceDefinition);
        
        ServiceInfoBean serviceInfo = new ServiceInfoBean();
        serviceInfo.setServiceName(serviceName);
        serviceInfo.setInstanceName(instanceName);
        serviceInfo.setExecutables(executables);
        Logger.getInstance().debug("Executable for " +serviceName+":"+instanceName+": "+executables);
        result.add(serviceInfo);
        
        return result;
    }
    
    //extract the <exec_method /> nodes contained in the node(s) surrounding the 
    //<instance /> nodes
    if (serviceDefinition.indexOf(INSTANCE_END_TAG) == -1 || serviceDefinition.indexOf(SINGLE_INSTANCE) != -1){
      executables = processInstanceNode(serviceDefinition);
      if(!executables.isEmpty()){
        instanceName = DEFAULT_INSTANCE;
        
        Logger.getInstance().debug("Manifest for " + serviceName + " has <exec_method/> nodes as direct children of <service/> tag. Extracting executables...");
        // When an <instance> node exists, the first instance's name replaces "default".
        if (hasInstanceNode) {
          String instanceContent = extractNodeContent(serviceDefinition, INSTANCE_NODE, 0);
          instanceTag = extractTagContent(instanceContent, INSTANCE_NODE);
          instanceName = retrieveAttributeValue(instanceTag, NAME_ATTRIBUTE);
        }
        
        ServiceInfoBean serviceInfo = new ServiceInfoBean();
        serviceInfo.setServiceName(serviceName);
        serviceInfo.setInstanceName(instanceName);
        serviceInfo.setExecutables(executables);
        Logger.getInstance().debug("Executable for " +serviceName+":"+instanceName+": "+executables);
        result.add(serviceInfo);
        
        return result;
      }
    }
    
    //Get all instances defined for this service i. e. between the <instance/> 
    //tags in the service manifest
    tagContentStart = 0;
    Logger.getInstance().debug("Manifest for " + serviceName + " has <exec_method/> nodes defined inside <instance/> nodes");

    while(serviceDefinition.indexOf(INSTANCE_START_TAG, tagContentStart) != -1){
      //for each found instance node retrieve the <instance/> tag information
      String instanceContent = extractNodeContent(serviceDefinition, INSTANCE_NODE, tagContentStart);
      instanceTag = extractTagContent(instanceContent, INSTANCE_NODE);
      instanceName = retrieveAttributeValue(instanceTag, NAME_ATTRIBUTE);
      
      Logger.getInstance().debug(serviceName+" has instance defined: "+instanceName);
      //check if we search only for one instance and that's the same with the 
      //current instance being examined
      if (desiredInstance != null && !desiredInstance.equals(instanceName)){
        tagContentStart = serviceDefinition.indexOf(instanceContent, tagContentStart) + instanceContent.length();
        continue;
      }
      
      executables = processInstanceNode(instanceContent);
     
      //No information on the service instance is retrieved if searched for a
      //specific instance and it is not found in this service's manifest
      
      ServiceInfoBean serviceInfo = new ServiceInfoBean();
      serviceInfo.setServiceName(serviceName);
      serviceInfo.setInstanceName(instanceName);
      serviceInfo.setExecutables(executables);
      Logger.getInstance().debug("Executable for " +serviceName+":"+instanceName+": "+executables);
      result.add(serviceInfo);
      
      //stop processing the XML definition of the service because the searched
      //instance has been found and processed
      if (desiredInstance != null && desiredInstance.equals(instanceName)){
        Logger.getInstance().debug("Found searched instance name: "+desiredInstance +" for service: "+serviceName);
        break;
      }
      
      tagContentStart = serviceDefinition.indexOf(instanceContent, tagContentStart) + instanceContent.length();
    }
      
    return result;
  }

  /**
   * Method collecting information on executables defined inside &lt;exec_method&gt;
   * nodes
   * @param instance the instance definition 
   * @return the list containing instance information as a list of <code>String</code>
   */
  private List processInstanceNode(String instance) {
    String executable;
    String tag;
    List result = new ArrayList();

    // extractNodeContent writes currentPosition, so it must be reset here. The loop only moves
    // forward because each extract call advances this shared field, which means the class cannot
    // be used safely from more than one thread at a time.
    currentPosition = 0;
    while(instance.indexOf(EXEC_METHOD_START_TAG, currentPosition) != -1){
      String tagContent = extractNodeContent(instance, EXEC_METHOD, currentPosition);
      tag = extractTagContent(tagContent, EXEC_METHOD);
      executable = retrieveAttributeValue(tag, EXEC_ATTRIBUTE_TAG);
      //extract the first word from the exec attribute (in case the executable is 
      //running with parameters defined) i.e.:
      //<exec_method exec='/binary -parameters ...' />
      if (executable.indexOf(' ') != -1){
        executable = executable.substring(0, executable.indexOf(' '));
      }
     
      //Consider only executables specified with full path 
      //Ignore executables defined as %{SMF_FMRI} %{}
      if (executable.startsWith("/") && !result.contains(executable)){
        result.add(executable);
      }
    }
    return result;
  }

  /**
   * Retrieve the content of an XML node (only opening tag)
   * @param xml the full XML definition
   * @param nodeName the name of the node's to be retrieved tag
   * @return the given node's content (opening tag)
   * @example 
   * Consider parameters (xml,nodeName) as: 
   *   (my xml is <service> <!-- Comment --> 
   *                <vertex name='org.netbeans.Foo'> <extra /> </vertex> 
   *              </service> here.,vertex)
   * the result will be: 
   *  name='org.netbeans.Foo'
   */
  private String extractTagContent(String xml, String nodeName) {
    if (xml.indexOf("<" + nodeName) == -1){
      Logger.getInstance().warn("Tag "+nodeName+" not found in XML: "+xml);
      return "";
    }

    int tagStartIndex = xml.indexOf("<" + nodeName);
    // The search for '>' starts just after "<nodeName", so the text returned runs from there up to
    // the first '>', and a trailing '/' of a self-closing tag stays in it. The match is a prefix
    // match, so "<service" also matches "<service_bundle".
    int tagEndIndex = xml.indexOf(">", tagStartIndex + nodeName.length() + 1);
    int tagContentStartIndex = tagStartIndex + nodeName.length() + 1;

    return xml.substring(tagContentStartIndex, tagEndIndex);
  }

  /**
   * Method retrieving the value of an attribute for a specified node
   * @param xml node definition
   * @param attributeName the name of the searched attribute
   * @return the value of the attribute
   */
  private String retrieveAttributeValue(String xml, String attributeName) {
    if (xml.indexOf(attributeName + "='") == -1){
      Logger.getInstance().warn("Attribute "+attributeName+" not found in node: "+xml);
      return "";
    }
    // Adding 2 skips the "='" after the name, so the value starts at the first character inside
    // the quotes. Only single-quoted values are recognised, and a name can also match the end of a
    // longer attribute name.
    int attributeValueStartIndex = xml.indexOf(attributeName + "='") + attributeName.length() + 2;
    int attributeValueEndIndex = xml.indexOf("'", attributeValueStartIndex);

    return xml.substring(attributeValueStartIndex, attributeValueEndIndex);
  }

  /**
   * Retrieve the whole content of an XML node
   * @param xml the whole XML definition
   * @param tagName the name of the tag's content to be retrieved
   * @return the given node's content
   * @example 
   * Consider parameters (xml,tagName) as: 
   *   (my xml is <service> <!-- Comment --> 
   *                <vertex name='org.netbeans.Foo'> <extra /> </vertex> 
   *              </service> here.,vertex)
   * the result will be: 
   * <vertex name='org.netbeans.Foo'> <extra /> </vertex>
   */
  private String extractNodeContent(String xml, String tagName,int currentIndex) {
    int tagContentStartIndex = xml.indexOf("<" + tagName, currentIndex);
    int tagContentEndIndex;
   
    //extract node content for empty element XML tags ( <.../> )
    if (xml.indexOf("</" + tagName + ">",currentIndex) == -1
        || xml.indexOf("/>", tagContentStartIndex) + 1 == xml.indexOf(">", tagContentStartIndex)){
      tagContentEndIndex = xml.indexOf("/>", tagContentStartIndex + 1) + 2;
    } else {
      //normal XML tag ( <...>...</...> )
      tagContentEndIndex = xml.indexOf("</" + tagName + ">",currentIndex) + tagName.length() + 3;
    }
    
    // Side effect: the end of the extracted node is stored here, and processInstanceNode reads it
    // to keep its loop moving forward.
    currentPosition = tagContentEndIndex;
    
    return xml.substring(tagContentStartIndex, tagContentEndIndex);
  }
  private int currentPosition;
}
