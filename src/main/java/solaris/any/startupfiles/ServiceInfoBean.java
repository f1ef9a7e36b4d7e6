/*
 * Holds one service instance, its service name, instance name and the executable paths found for
 * it. XMLUtils fills one per matched instance, and getFMRI and toString build the
 * "svc:/service:instance" form from the two names.
 */
package solaris.any.startupfiles;

import java.util.ArrayList;
import java.util.List;

public class ServiceInfoBean {

  private String serviceName;
  private String instanceName;
  /**
   * Starts empty so addExecutable works right away; setExecutables stores the given list itself,
   * and passing null makes addExecutable and toString throw.
   */
  private List executables = new ArrayList();
  
  /**
   * @return Returns the serviceName.
   */
  public String getServiceName() {
    return serviceName;
  }
  /**
   * @param serviceName The serviceName to set.
   */
  public void setServiceName(String serviceName) {
    this.serviceName = serviceName;
  }
  /**
   * @return Returns the instanceName.
   */
  public String getInstanceName() {
    return instanceName;
  }
  /**
   * @param instanceName The instanceName to set.
   */
  public void setInstanceName(String instanceName) {
    this.instanceName = instanceName;
  }
 
  public List getExecutables() {
    return executables;
  }
  public void setExecutables(List executables) {
    this.executables = executables;
  }
  
  public void addExecutable(String executable){
  	executables.add(executable);
  }
  
  /**
   * For service "network/ssh" and instance "default" this gives "svc:/network/ssh:default".
   */
  public String getFMRI(){
  	StringBuffer buff = new StringBuffer();
  	buff.append("svc:/").append(serviceName).append(":").append(instanceName);
  	return buff.toString();
  }
  
  /**
   * Puts each executable followed by a space inside braces, e.g. "svc:/a:default{/bin/x }"; an
   * empty list gives "{}".
   */
  public String toString(){
  	StringBuffer buff = new StringBuffer();
  	buff.append("svc:/").append(serviceName).append(":").append(instanceName);
  	buff.append("{");
  	for(int i=0;i<executables.size();i++){
  		buff.append(executables.get(i)).append(" ");
  	}
  	buff.append("}");
  	return buff.toString();
  }
	
}
