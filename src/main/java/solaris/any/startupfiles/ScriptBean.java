package solaris.any.startupfiles;

import java.util.ArrayList;
import java.util.List;

/**
 * A startup script: its file record, the service that runs it with that service's status, whether
 * it is a script, and the files it references. Two scripts are equal when their names are equal.
 */
public class ScriptBean extends FileBean {

	protected String serviceName;
	protected String serviceStatus;
	protected boolean script;
	protected List files = new ArrayList();

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getServiceStatus() {
		return serviceStatus;
	}

	public void setServiceStatus(String serviceStatus) {
		this.serviceStatus = serviceStatus;
	}

	public boolean isScript() {
		return script;
	}

	public void setScript(boolean script) {
		this.script = script;
	}

	public List getFiles() {
		return files;
	}

	public void setFiles(List files) {
		// The list passed in is kept as it is, not copied.
		this.files = files;
	}

	/**
	 * Only the name decides equality, so two scripts with the same path but different services or
	 * statuses are equal. hashCode uses the name alone so that it agrees, with a null name hashing
	 * to 0.
	 */
	public boolean equals(Object other) {
		if (!(other instanceof ScriptBean)) {
			return false;
		}
		String otherName = ((ScriptBean) other).getName();
		return name == null ? otherName == null : name.equals(otherName);
	}

	public int hashCode() {
		return name == null ? 0 : name.hashCode();
	}

}
