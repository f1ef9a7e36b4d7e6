package solaris.any;

import any.common.CollectorException;
import any.common.CollectorParameter;
import any.common.Logger;
import any.common.ParameterParser;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.Message;

import java.io.File;
import java.io.IOException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import solaris.any.startupfiles.FileBean;
import solaris.any.startupfiles.ScriptBean;
import solaris.any.startupfiles.ServiceInfoBean;
import solaris.any.startupfiles.Utils;
import solaris.any.startupfiles.XMLUtils;

/**
 * This collector returns a list of all the files that are run at client startup to start services.
 * 
 * This collector is prepared to support Solaris 10
 *   
 */
public class SystemStartupFilesV1 extends CollectorV2 {
    
    /************
    * Constants *
    ************/
	private final String COLLECTOR_NAME = getClass().getName();
	
    // Description returned by collector.
	private static final String DESCRIPTION = "Returns the rc scripts, files referenced by these scripts" +
    		" and their access rights.";
	
    // Supported platforms.
    private static final String[] COMPATIBLE_OS = {"SUNOS"};
    
    // Current release number.
    private static final int RELEASE = 2;
    
    //Name of the catalog with common messages
    private static final String COMMON_MESSAGE_CATALOG = "com.ibm.jac.msg.CollectorMessages";
    
    // Definitions of parameters.
	private static final String[] PARAMETERS = {
		"PERMISSION_FILTER",
        "EXCLUDE_FILE"
	};
    
    // Table definitions.
    private static final String[] TABLE_NAMES = {
        "UNIX_SYS_START_SCRIPTS_V1",
        "UNIX_SYS_START_SCRIPTF_V1",
        "UNIX_SYS_START_FILES_V1",
        "UNIX_SYS_START_USERS_V1"
    };
    
    // Columns of the above tables in the order they appear in the table.
    private static final CollectorV2.CollectorTable.Column[][] TABLE_DEFINITION = {
                // UNIX_SYS_START_SCRIPTS_V1.
				{ new CollectorV2.CollectorTable.Column("SCRIPT_NAME", Types.VARCHAR, 256),
                  new CollectorV2.CollectorTable.Column("SERVICE_NAME", Types.VARCHAR, 128), 
                  new CollectorV2.CollectorTable.Column("SERVICE_STATUS", Types.VARCHAR, 30),
                  new CollectorV2.CollectorTable.Column("SCRIPT_EXISTS", Types.SMALLINT, 0),
                  new CollectorV2.CollectorTable.Column("OWNER", Types.VARCHAR, 32),
                  new CollectorV2.CollectorTable.Column("GROUP", Types.VARCHAR, 32),
                  new CollectorV2.CollectorTable.Column("TEXT_PERMISSIONS", Types.VARCHAR, 11),
                  new CollectorV2.CollectorTable.Column("OCTAL_PERMISSIONS", Types.VARCHAR, 4),
                  new CollectorV2.CollectorTable.Column("FILE_ORIGIN", Types.SMALLINT, 0),
                  new CollectorV2.CollectorTable.Column("CANONICAL_NAME", Types.VARCHAR, 256)                  
                },
                // UNIX_SYS_START_SCRIPTF_V1.
                {
                  new CollectorV2.CollectorTable.Column("SCRIPT_NAME", Types.VARCHAR, 256),
                  new CollectorV2.CollectorTable.Column("FILE_NAME", Types.VARCHAR, 256)                  
                },
                // UNIX_SYS_START_FILES_V1.
                {
                  new CollectorV2.CollectorTable.Column("FILE_NAME", Types.VARCHAR, 256),
                  new CollectorV2.CollectorTable.Column("FILE_EXISTS", Types.SMALLINT, 0),
                  new CollectorV2.CollectorTable.Column("OWNER", Types.VARCHAR, 32),
                  new CollectorV2.CollectorTable.Column("GROUP", Types.VARCHAR, 32),
                  new CollectorV2.CollectorTable.Column("TEXT_PERMISSIONS", Types.VARCHAR, 11),
                  new CollectorV2.CollectorTable.Column("OCTAL_PERMISSIONS", Types.VARCHAR, 4),
                  new CollectorV2.CollectorTable.Column("FILE_ORIGIN", Types.SMALLINT, 0),
                  new CollectorV2.CollectorTable.Column("CANONICAL_NAME", Types.VARCHAR, 256)                  
                },
                // UNIX_SYS_START_USERS_V1.
                {
                  new CollectorV2.CollectorTable.Column("FILE_NAME", Types.VARCHAR, 256),
                  new CollectorV2.CollectorTable.Column("UID", Types.INTEGER, 0)
                }
    };
	    
    /**********************
    * Instance variables. *
    **********************/
    
    /** Logger instance. */
    private Logger logger = new Logger(this); 
    
    // constants for Solaris 10
    private static final String SERVICE_MANIFESTS_DIR = "/var/svc/manifest/"; // folder where the
																				// service manifests are stored

    private static final String DEFAULT_TOKEN = "default";
    private static final String MANIFEST_EXT = ".xml";
    private static final String SVCS_COMMAND = "svcs"; // command for retrieving service names
    private static final String SVC_TOKEN = "svc:";  // token for service entries in the output of svcs
    private static final String LRC_TOKEN = "lrc:"; // token for "lrc" entries in the output of svcs
    
    // constants for all UNIX
    private static final String ETC_INITD_DIRECTORY = "/etc/init.d";
    private static final String ETC_RCD_DIRECTORY = "/etc/rc.d";
    private static final String ETC_INITTAB_FILE = "/etc/inittab";
    private static final String RC_FILE_PATTERN = "rc";
    
    private static final String TRUE = "1";
    private static final String FALSE = "0";
    
    private static final short LEGACY_ORIGIN_TYPE = 1; 
    private static final short LRC_ORIGIN_TYPE = 2; 
    private static final short SVC_ORIGIN_TYPE = 3;
    
    private String permissionsFilter = null; 
    private Vector excludeFiles = null;
    private XMLUtils xmlParser = new XMLUtils();
    

	/**
	 * Calls <code>internalExecute</code> to run the collector and
	 * handle exceptions thrown by the collector.
	 *
	 * If an exception that is not CollectorException is thrown an attempt
	 * is made to create standard (HCVHC0000E) CollectorExceptions from the
	 * original exception, which are returned.
	 *
	 * Result messages are logged.
	 *
	 * @return	Message[]	Messages containg results.
	 */
	public Message[] executeV2() {
		// Logging starts before the parameter parsing, so every run logs its entry information.
		logger.setAppendToStdout(true);
		logger.logCollectorEntryInformation();		
		Message[] resultMessages = null;
		try {
			resultMessages = internalExecute();
		} 
		catch (CollectorException ce) {
			// A CollectorException is returned as its own messages without the result logging
			// below.
			return ce.getErrorMessages(this);
		}
        catch (Exception e) {
        	return CollectorException.createErrorMessagesFromException(this, e);
        }
				
        logger.logResultMessages(resultMessages);
			
		return resultMessages;
	}


    /**
     * Returns the tables that are filled by this collector.
     *
     * @return The definitions of tables that are filled by this collector.
     */
    public CollectorV2.CollectorTable[] getTables() {
		// TABLE_NAMES and TABLE_DEFINITION must stay the same length and order, since both are
		// indexed by i here and by message position in populateMessages.
		int noTables = TABLE_NAMES.length;
		CollectorV2.CollectorTable[] tables = new CollectorV2.CollectorTable[noTables];

        for (int i = 0; i < noTables; i++) {
            tables[i] = new CollectorV2.CollectorTable(TABLE_NAMES[i]);
			
            int noColumns = TABLE_DEFINITION[i].length;
            for (int j = 0; j < noColumns; j++) {
                tables[i].addColumn(TABLE_DEFINITION[i][j]);
            }
        }

        return tables;
    }


    /**
     * Creates the Vector that describes the parameters that user can
     * pass to the collector.
     *
     * @return Vector with parameter names as Strings.
     */
    public Vector getParameters() {
        Vector returnVector = new Vector();
        returnVector.addAll(Arrays.asList(PARAMETERS));
		return returnVector;
    }


    /**
     * Returns the current release number of the collector.
     *
     * @return Current release number (starting from 1).
     */
    public int getReleaseNumber() {
        return RELEASE;
    }


    /**
     * Returns the array containing the names of platforms supported by
     * this collector.
     *
     * @return An array of platforms that work with this collector.
     */
    public String[] getCompatibleOS() {
        return COMPATIBLE_OS;
    }


    /**
     * Returns the description of the collector in plain text.
     *
     * @return A description of the collector in plain text.
     */
    public String getDescription() {
        return DESCRIPTION;
    }
    
    /******************
    * Private methods.
    ******************/
    
    /**
     * Does the actual work.
     *
     * @return		The messages containing the collected data.
     * @exception	CollectorException if the data cannot be collected
     *				on thie host
     */
     private Message[] internalExecute() throws CollectorException {
    	 
         //Parameters
		 CollectorParameter[] collectorParameters = new CollectorParameter[2];
		 collectorParameters[0] = new CollectorParameter(PARAMETERS[0], this,
				 0, 0, 10, null);
		 collectorParameters[1] = new CollectorParameter(PARAMETERS[1], this,
				 0, 0, 10, null);
		 
		 ParameterParser parameterParser =
                                      new ParameterParser(this);
         
         // Process parameters.
		 @SuppressWarnings("unchecked")
        Vector permissions = (Vector) 
                 parameterParser.parseParameters(collectorParameters).get(PARAMETERS[0]);
	     // The permission values are joined with commas, e.g. values 755 and 644 give the filter
	     // "755,644"; with no values the filter stays null.
	     if(permissions.size() > 0) {
	         permissionsFilter = "";
		     for(int i = 0; i < permissions.size() - 1; i++) {
	         	permissionsFilter += permissions.get(i) + ",";
	         }
	          
	         // append final permission
	         permissionsFilter += permissions.get(permissions.size() - 1);
	     }	            
	
         excludeFiles =(Vector) 
         parameterParser.parseParameters(collectorParameters).get(PARAMETERS[1]);
         
         // create messages in preparation for filling them up
         Message[] messages = Utils.prepareReturnMessages(this, TABLE_NAMES);

         List scriptBeans = gatherStartupScripts();
         
         // Verify which of the scripts is an executable 
         Utils.determineScripts(scriptBeans);
         
         // Retrieve the files referenced in every script.
         retrieveReferencedFiles(scriptBeans);
         
         // Retrieve the file permissions for every existing script and referenced file
         List beansWithPermissions = new ArrayList();
         for (int i = 0; i < scriptBeans.size(); i++) {
             ScriptBean scr = (ScriptBean) scriptBeans.get(i);
             // Only existing scripts get permissions, while their referenced files are always
             // included; beans that are not found keep null permissions.
             if (scr.isFileExists()) { 
                 beansWithPermissions.add(scr);
             }
             beansWithPermissions.addAll(scr.getFiles());
         }    
         // Permission lookup must come before populateMessages, which drops existing files whose
         // text permissions are still null.
         Utils.retrievePermissions(beansWithPermissions, permissionsFilter);
         
         // Retrieve from ps the identities of the users who used the initd and rcd scripts in
         // their startup
         List execsList = new ArrayList();
         for (int i = 0; i < scriptBeans.size(); i++) {
             execsList.addAll((((ScriptBean) scriptBeans.get(i)).getFiles()));
         }
         // Executable flags are set on referenced files here; populateMessages writes only files
         // marked executable.
         Utils.retrieveExecutables(execsList);
         determineStartupUIDs(scriptBeans, execsList);
         
         return populateMessages(scriptBeans, messages);
     }
     
     private List retrieveSolaris10Scripts(Map fileContentsMap) throws CollectorException {
         ArrayList manifestFileNames = new ArrayList();
         ArrayList resolvedFMRIs = new ArrayList();
         List unresolvedFMRIs = new ArrayList();
         HashMap svcNameToStatusMap = new HashMap();
         List retList = new ArrayList();
         String line = null;
         String serviceState = null;
         String token = null;
         List outputLines = new ArrayList();
         List errorLines = new ArrayList();
         ScriptBean scriptBean = null;
         
         try {
         
	         int errCode = Utils.getOutputFromCommand(
	                              Utils.createUnixCommand(SVCS_COMMAND, "-aH -o STATE,FMRI"), outputLines,
	                              errorLines);
	         // A non-zero exit code from svcs leaves only the legacy rc scripts to be reported.
	         if (errCode != 0) {
	            //Command for retrieving status of services failed, only the legacy scripts are used.
	            
	         } else {
	            Iterator scriptIter = outputLines.iterator();
	            while (scriptIter.hasNext()) {
	                line = (String) scriptIter.next();
	                logger.debug("Processing line: " + line);
	                line = line.trim();
	              
	                if (line.equals("")) {
	                  //Ignore the line
	                  continue;
	                }
	                StringTokenizer st = new StringTokenizer(line);
	                
	                // Each non-empty line must have at least two tokens, state and FMRI; a line
	                // with a single token throws and aborts the collection.
	                serviceState = st.nextToken().trim();
	                token = st.nextToken().trim();
	                
	                if (token.startsWith(SVC_TOKEN)) {
	                  scriptBean = processSVCToken(token, serviceState, unresolvedFMRIs, svcNameToStatusMap,
	                                    manifestFileNames, resolvedFMRIs, fileContentsMap);
	                } else if (token.startsWith(LRC_TOKEN)) {
	                  scriptBean = processLRCToken(token);
	                }
	                // scriptBean is not reset per line, so a line that is neither svc nor lrc, or
	                // an svc line that returns null, re-adds the bean of the previous line.
	                if(scriptBean != null) {
	              	  retList.add(scriptBean);
	                }
	                
	            }
	            
	            // Deferred FMRIs are resolved only after all svcs lines are read, so resolvedFMRIs
	            // and resolvedManifests are complete and no service is reported twice.
	            if (!unresolvedFMRIs.isEmpty()) {
	              retList.addAll(retrieveScriptNamesFromManifests(unresolvedFMRIs, 
	                      										manifestFileNames, resolvedFMRIs, svcNameToStatusMap,
	                                                            fileContentsMap));
	            }
	          
	        }
	        // Legacy rc scripts are always added, even when svcs fails; the contains check depends
	        // on ScriptBean equality to drop those already reported by svcs.
	        List legacyRetList = retrieveSolarisStartupScripts();
	        Iterator legacyListIter = legacyRetList.iterator();
	        while(legacyListIter.hasNext()) {   	
	        	ScriptBean legacyScriptBean = (ScriptBean)legacyListIter.next();
	        	if(!retList.contains(legacyScriptBean)) {
	        		retList.add(legacyScriptBean);
	        	}
	        		        	
	        }      
	        return retList;
            
         } catch (CollectorException ce) {    
             logger.error("Error occured in extractSolaris10Scripts: " + ce);     
             throw ce;     
         } catch (Exception e) {
             logger.error("Error occured in extractSolaris10Scripts: " + e);
             throw new CollectorException("HCVHC0000E", COMMON_MESSAGE_CATALOG,
                     Utils.getMessage("HCVHC0000E"), new Object[] {
                             COLLECTOR_NAME, "extractSolaris10Scripts",
                             e.getClass().getName() });
         }
         
     }
     /**
      * Processes the SVC token coming from the ouput of svcs command. 
      * 
      * @param svcToken : SVC_TOKEN obtained from the output of svcs command. Formatted as:
      *                     svc:<service name>[:<instance name>]
      * @param svcStatus : status of the service in svcToken obtained from the output of svcs command.
      * @param unresolvedFMRIs : here the current svcToken will be added in case corresponding manifest
      *                          file in default location does not exist or does not contain specified service.
      *                          Tokens in this list will be resolved later on.
      * @param unresolvedFMRIToStatusMap : status of SVC name in unResolvedFMRIs list. 
      * @param resolvedManifests : list where the currently processed manifest file name will be stored. 
      * @param resolvedFMRIs : list where the currently processed FMRI will be stored.
      * @param fileContentsCache : cache that is used to reduce the number of times we read and reparsed 
      *                            manifest file information.
      * @return ScriptBean for the service, or null if the service could not be resolved
      * @throws CollectorException if the manifest file cannot be read
      */
     private ScriptBean processSVCToken(String svcToken, String svcStatus, List unresolvedFMRIs, 
                                          Map unresolvedFMRIToStatusMap, List resolvedManifests, 
                                          List resolvedFMRIs, Map fileContentsCache) throws CollectorException {
         String serviceName = null;
         String instanceName = null;
         StringBuffer xmlStringBuffer = null;
         String manifestFileName = null;
         List serviceInfoBeans = null;
         ScriptBean scriptBean = null;
         
         //svcToken looks like svc:<service name>[:<instance name>]
         //Extract service name and instance name
         String tempToken = svcToken.substring(SVC_TOKEN.length());
         int colonIndex = tempToken.indexOf(':');
         if (colonIndex != -1) {
           serviceName = tempToken.substring(0, colonIndex);
           instanceName = tempToken.substring(colonIndex + 1);
         } else {
           serviceName = tempToken;
         }
         logger.debug("Obtained service name: " + serviceName);
         
         //Create full path for manifest file, that is /var/svc/manifest/<servicename-instancename>.xml
         manifestFileName = createManifestPath(serviceName, instanceName);
         if(manifestFileName == null) {
           //Manifest not found, create entry to be processed later
           unresolvedFMRIs.add(svcToken);
           unresolvedFMRIToStatusMap.put(svcToken, svcStatus);
           return null;
         }
         
         //Read the manifest file and extract the service information using the XMLparser class
         xmlStringBuffer = Utils.readFileToStrBuffer(manifestFileName,
                                                  true, '#', fileContentsCache);
         //Parse only information corresponding to current token!
         serviceInfoBeans = xmlParser.extractServiceInfo(xmlStringBuffer, 
                                                           serviceName.substring(1), instanceName); 
         if (!serviceInfoBeans.isEmpty()) {
           // We got the current service information in the manifest file specified
           // Use first script name, otherwise, if no executables found, the script name stays empty.
           String scriptName = "";
           // Only the first executable of the first matching service is used; with none the script
           // name stays empty and no existence check is done.
           if(((ServiceInfoBean)serviceInfoBeans.get(0)).getExecutables().size() > 0) {
             scriptName = (String) 
                 ((ServiceInfoBean)serviceInfoBeans.get(0)).getExecutables().get(0);
           }
           
           resolvedManifests.add(manifestFileName);
           resolvedFMRIs.add(svcToken);
           
           // scriptName is never null here, since it starts as an empty string and is only
           // replaced by a list element.
           if (scriptName != null) {
             logger.debug("Extracted script name from service name " + 
                            serviceName + " is: " + scriptName);
               
             scriptBean = new ScriptBean();
             scriptBean.setName(scriptName);
             scriptBean.setServiceName(serviceName);
             scriptBean.setServiceStatus(svcStatus);
             scriptBean.setFileOrigin(SVC_ORIGIN_TYPE);
             if(scriptName.length() > 0) {
               File scriptTempFile = new File(scriptName);
  
               try {
                 scriptBean.setName(scriptTempFile.getAbsolutePath());
                 scriptBean.setCanonicalName(scriptTempFile.getCanonicalPath());
               } catch (IOException e) {
                 stackTrace(e, this, "processSVCToken");
                 logMessage("HCVHC0002E", COMMON_MESSAGE_CATALOG,
                                         Utils.getMessage("HCVHC0002E"),
                                         new Object[] { scriptTempFile.getAbsolutePath() });
                 logger.error("File " + scriptTempFile.getAbsolutePath()
                              + " does not exist.");
               }
               
               if(scriptTempFile.exists() && !scriptTempFile.isDirectory()) {
                 scriptBean.setFileExists(true);
               }
             }       
           } else {
             logger.error("Script name for service: " + serviceName + " not found!");
           }
           
         } else {
           // FMRI name was not found in correspondent manifest file in default location
           unresolvedFMRIs.add(svcToken);
           unresolvedFMRIToStatusMap.put(svcToken, svcStatus);
         }

         return scriptBean;
         
     }
     
     /**
      * Creates a ScriptBean object based on the name of the script extracted from the 
      * LRC token.
      * 
      * @param lrcToken LRC token from the output of svcs command
      * @return ScriptBean for the script, or null if the token contains no colon
      */
     private ScriptBean processLRCToken(String lrcToken) {
       String serviceName = null;
       String serviceStatus = null;
       String scriptName = null;
       
       // The first colon follows the "lrc" prefix, so the rest of the token is taken as the script
       // path; no service name or status is set for LRC beans.
       int colonIndex = lrcToken.indexOf(':');
       if (colonIndex != -1) {
          scriptName = lrcToken.substring(colonIndex + 1);
            
          //Check for _d in paths corresponding to LRC tokens, these should be replaced by 
          //a dot (.)
          int dIndex = scriptName.indexOf("_d" + "/");
          if(dIndex != -1) {
              String dirName = scriptName.substring(0, dIndex);
              dirName += ".";
              String temp = dirName + scriptName.substring(dIndex + 1);
               
              //If the file does not exist then replace foolowing underscores
              //by a dot (.).
              if(!(new File(temp).exists())) {
                  if(temp.indexOf('_') > -1) {
                          
                      int index;
                      StringBuffer tempSB = new StringBuffer(temp);
                      index = tempSB.toString().indexOf('_');
                      while(index != -1) {
                           tempSB.replace(index, index + 1, "."); 
                           index = tempSB.toString().indexOf('_');
                      }               
                      temp = tempSB.toString();
                  
                  }
              }
             scriptName = temp;     
          } // if there was a _d or not
      }
     
      if(scriptName != null) {
        ScriptBean scrB = new ScriptBean();
        scrB.setName(scriptName);
        scrB.setServiceName(serviceName);
        scrB.setServiceStatus(serviceStatus);
        scrB.setFileOrigin(LRC_ORIGIN_TYPE);
        
        File scriptFile = new File(scriptName);
        try {
          scrB.setName(scriptFile.getAbsolutePath());
          scrB.setCanonicalName(scriptFile.getCanonicalPath());
        } catch (IOException e) {
          stackTrace(e, this, "processLRCToken");
          logMessage("HCVHC0002E", COMMON_MESSAGE_CATALOG,
                                  Utils.getMessage("HCVHC0002E"),
                                  new Object[] { scriptFile.getAbsolutePath() });
          logger.error("File " + scriptFile.getAbsolutePath()
                       + " does not exist.");
        }
        
        if(scriptFile.exists() && !scriptFile.isDirectory()) {
          scrB.setFileExists(true);
        }
        
        return scrB;
      }
      
      return null;
          
     }
     /**
      * Given a service name and an instance name, retrieves the manifest file in 
      * /var/svc/manifest/ where the service is described.
      * 
      * @param serviceName : name of service in a manifest. Name is in the form dir1/dir2/servicename (if more than one,
      * 						otherwise servicename)
      * @param instance : instance name for the given service in token
      * @return full path to the corresponding manifest file for the given service and instance
      */
     private String createManifestPath(String serviceName, String instance) {
         String manifestFileName = null;
         
         //If the service name starts with a slash, get rid of it
         if (serviceName.charAt(0) == '/') {
           serviceName = serviceName.substring(1);
         }
         //The format of svcToken is: svc:<service>[:<instance>]                
         if (instance == null || instance.equals(DEFAULT_TOKEN)) {
           manifestFileName = SERVICE_MANIFESTS_DIR + serviceName + 
                              MANIFEST_EXT;
         } else {
           manifestFileName = SERVICE_MANIFESTS_DIR + serviceName + "-" + 
                               instance + MANIFEST_EXT;
           File manifestFile = new File(manifestFileName);
           if(!manifestFile.exists()) {
             manifestFileName = SERVICE_MANIFESTS_DIR + serviceName + 
                                 MANIFEST_EXT; 
           }
         }
         
         if(new File(manifestFileName).exists()) {
           return manifestFileName;
         }
         //Problem, file does not exist
         return null;
     }
     /**
      * For a list of unresolved FMRIs, checks all the manifest files specified 
      * in /var/svc/manifest in order to get proper information for service names
      * corresponding to given FMRIs. These were not found when searching the manifest
      * file in their default location. 
      * 
      * @param unresolvedFMRIs : list that should be of the form svc:/service_name[:instance_name]
      * @param resolvedManifests : list where all manifest file names will be stored here. 
      * @param resolvedFMRIs : list where the successfully resolved FMRIs will be stored.
      * @param svcNameToStatusMap : status of the unresolved FMRIs.
      * @param fileContentsCache : contents of manifest file are a memory cache. If they have already been read, 
      * 							then will not be read once again.
      * @return list of ScriptBean objects for the services found in the manifests
      * @throws CollectorException if a manifest file cannot be read
      */
     private List retrieveScriptNamesFromManifests(List unresolvedFMRIs, List resolvedManifests, 
     												List resolvedFMRIs, Map svcNameToStatusMap, 
     												Map fileContentsCache) throws CollectorException {
         List retList = new ArrayList();
       
         for(int i = 0; i < unresolvedFMRIs.size(); i++) {
         
           String token = (String) unresolvedFMRIs.get(i);
           token = token.substring(SVC_TOKEN.length());
           String servicePath = null;
           String manifestDir = null;
           
           int colonIndex = token.indexOf(':');
           if(colonIndex != -1) {
             servicePath = token.substring(0, colonIndex);
           } else {
             servicePath = token;
           }
           
           // The directory is the service path without its leading slash and last segment, e.g.
           // "/network/ssh" gives "network"; a name with a single segment yields an empty string
           // and the manifest root itself is scanned.
           manifestDir = servicePath.substring(1, Math.max(1, servicePath.lastIndexOf('/')));
           
           
           File parentManifestFile = new File(SERVICE_MANIFESTS_DIR +
                                               manifestDir);
           
           logger.debug("Searching manifest folder: " + SERVICE_MANIFESTS_DIR +
               manifestDir);
           if(parentManifestFile.exists() && parentManifestFile.isDirectory()) {
              
             // Parent folder exists as expected from FMRI name, process the
             // manifests in it
             File[] childFiles = parentManifestFile.listFiles();
             File tempFile = null;
             String manifestFileName = null;
             
             for(int j = 0; j < childFiles.length; j++) {
               //filter by file
               if(!childFiles[j].isDirectory()) {
                 //File is a manifest
                 manifestFileName = SERVICE_MANIFESTS_DIR + manifestDir +
                                     "/" + childFiles[j].getName();
                   
                 // A manifest already read, either in its default location or by an earlier
                 // unresolved FMRI, is skipped so that its services are not added twice.
                 if(!resolvedManifests.contains(manifestFileName)) {
                 
                   logger.debug("Processing manifest file: " + manifestFileName);
                   resolvedManifests.add(manifestFileName);
                   
                   StringBuffer xmlString = Utils.readFileToStrBuffer(manifestFileName,
                                                             true, '#', 
                                                             fileContentsCache);
                   List servInfoBeans =  xmlParser.extractServiceInfo(xmlString, 
                                                                         null, null); 
                   ServiceInfoBean servInfoBean = null;
                   if(!servInfoBeans.isEmpty()) {
                   
                     for(int k = 0; k < servInfoBeans.size(); k++) {
                       
                       servInfoBean = (ServiceInfoBean) servInfoBeans.get(k); 
                       logger.debug("Obtained service FMRI: " + servInfoBean.getFMRI());
                       // Services already resolved from their default manifest are skipped; the
                       // other services in the manifest are all added, including ones svcs did not
                       // list for this FMRI.
                       if(resolvedFMRIs.contains(servInfoBean.getFMRI())) {
                       //Service was already resolved, move to next
                         continue;
                       }
                   
                       ScriptBean scrB = new ScriptBean();
                       //Take first Executable script, most common case! 
                       if(servInfoBean.getExecutables().size() > 0) {
                         scrB.setName((String)
                             servInfoBean.getExecutables().get(0));
                       } else {
                         logger.debug("No service executables associated with: " + 
                             servInfoBean.getFMRI());
                         scrB.setName("");
                       }
                       // The parsed service name has no leading slash, so one is added to match
                       // the svcs form used as the FMRI map key in determineStartupUIDs.
                       scrB.setServiceName("/" + servInfoBean.getServiceName());
                       scrB.setFileOrigin(SVC_ORIGIN_TYPE);
                       
                       //Set status of service, from given map
                       String status = (String) 
                           svcNameToStatusMap.get(servInfoBean.getFMRI());
                       logger.debug("Retrieving status for " + servInfoBean.getFMRI() +
                                   " from map : " + status);
                       scrB.setServiceStatus(status);
                       
                       retList.add(scrB);
                         
                       // An empty script name keeps the bean with no path or existence check, so
                       // it is later reported as a missing script.
                       if(scrB.getName() != null && scrB.getName().length() > 0) {
                         tempFile = new File(scrB.getName());
                         scrB.setFileExists(tempFile.exists());                                 
                         scrB.setName(tempFile.getAbsolutePath());
                         try {
                           scrB.setCanonicalName(tempFile.getCanonicalPath());
                         } catch(IOException e) {
                           stackTrace(e, this, "retrieveScriptNamesFromManifests");
                           logMessage("HCVHC0002E", COMMON_MESSAGE_CATALOG,
                                       Utils.getMessage("HCVHC0002E"),
                                       new Object[] { tempFile.getAbsolutePath() });
                           logger.error("File " + tempFile.getAbsolutePath() +
                                        " does not exist.");
                         }
                       }                        
                       
                     }
                      
                   }                                          
                 } else {
                   logger.debug(manifestFileName + " already processed. Skipping...");
                 }
               }
             }            
             
           } else {
              logger.warn(parentManifestFile + " does not exist");
           }
         }
         return retList;

     }
     
    /**
     * Returns a vector with files that are startup scripts. 
     * 
     * @param dirName  name of the directory to search for startup scripts
     * @param withLinks attribute specifying whether we want to include links to directories
     * @param acquiredDirs  names of the directories that were already retrieved in order to prevent
     *            repetition. Used together with links. 
     * @return vector with ScriptBean objects
     * @throws CollectorException if there is a problem accessing the directories
     */
     private List retrieveStartupScripts(String dirName, boolean withLinks, 
                                          List acquiredDirs) throws CollectorException {
         List scripts = new ArrayList();
         try {
             // The root directory is refused so that a link resolving to "/" cannot walk the whole
             // file system.
             if (dirName == null || dirName.equals("/")) {
                 logger.error("Null or root directory name!");
                 return scripts;
             }
             
             File inputFile = new File(dirName);
             if (!(inputFile.exists()) || !(inputFile.isDirectory())) {
                 logger.error(dirName + " does not exist!");
                 return scripts;
             }
             
             logger.debug("Getting scripts from " + dirName);
             
             // A directory already visited in this search is skipped, which keeps symbolic link
             // loops from recursing without end.
             if (acquiredDirs.contains(dirName)) {
                 logger.debug(dirName + " already processed. Skipping...");
                 return scripts;
             }
             acquiredDirs.add(dirName);
             
             File[] files = inputFile.listFiles();
             
             if(files == null) { 
            	 return scripts; 
             }
             
             FileBean fb = null;
             String fileName = null;
             
             for(int i = 0; i < files.length; i++) {
                 
                 if(files[i].isDirectory()) {
                     
                     dirName = null;
                     // With links, subdirectories are followed by canonical path, and acquiredDirs
                     // stops the same target being read twice or looping; without links, only
                     // directories that are not symbolic links are followed.
                     try {
                         dirName = files[i].getAbsolutePath();
                         logger.debug("Continuing processing with directory: " + dirName);
                         if(withLinks) {
                             dirName = files[i].getCanonicalPath();
                             scripts.addAll(
                                     retrieveStartupScripts(dirName, withLinks, acquiredDirs)); 
                         } else {
                             if (files[i].getCanonicalPath().equals(dirName)) { 
                                 scripts.addAll(
                                         retrieveStartupScripts(dirName, withLinks, acquiredDirs)); 
                             }
                         }

                     } catch(IOException e) {
                         logger.warn(dirName + " is not processed because of an exception");
                         logger.error("IO exception occured in retrieveStartupScripts: " + e);
                     }
                     
                 } else {
                       
                     // get absolute name
                     fileName = files[i].getAbsolutePath();
                     fb = new ScriptBean();
                     fb.setName(fileName);
                     fb.setFileExists(true);
                     fb.setFileOrigin(LEGACY_ORIGIN_TYPE);
                     fb.setCanonicalName(files[i].getCanonicalPath());
                     scripts.add(fb);
                     logger.debug("Script added : " + fb);
                 }
             }  
             
             return scripts;
         } catch(CollectorException ce) {
             logger.error("Error occured in retrieveStartupScripts: " + ce);
             throw ce;
         } catch(Exception e) {
             stackTrace(e, this, "Error occured in retrieveStartupScripts: " + e);
             logger.error("Error occured in retrieveStartupScripts: " + e);
             throw new CollectorException("HCVHC0000E", COMMON_MESSAGE_CATALOG,
                     Utils.getMessage("HCVHC0000E"), new Object[] {COLLECTOR_NAME, 
                             "retrieveStartupScripts",  e.getClass().getName() });
         }
  
     }
    
    /**
     * Returns a vector with files that are startup scripts. 
     * 
     * @return vector with ScriptBean objects
     * @throws CollectorException if there is a problem accessing the directories
     */
     private List retrieveSolarisStartupScripts() throws CollectorException {

         File scrDir = null;         
         
         try {
	         logger.debug("Retrieving files for Solaris from /etc/rcX.d directories");
	           
	         List scripts = new ArrayList();
	
	         File etc = new File("/etc");
	         if (etc.exists()) {
	             if (etc.isDirectory()) {
	                 String[] childFiles = etc.list();
	                 
	                 File childFile = null;
	                 for (int i = 0; i < childFiles.length; i++) {
	                     
	                     String fileName = childFiles[i];
	                     
	                     // Picks /etc entries named rc*.d, such as rc2.d or rcS.d.
	                     if(fileName.startsWith(RC_FILE_PATTERN) && fileName.endsWith(".d")) {
	                         childFile = new File("/etc/" + fileName);
	                         if(childFile.isDirectory()) {
	                             logger.debug("Processing startup scripts from: /etc/" + fileName);
	                             // Each rc directory gets a fresh visited list, so a directory
	                             // reached from two rc directories is read once for each.
	                             scripts.addAll(retrieveStartupScripts("/etc/" + fileName, true, new Vector()));
	                             
	                         }
	                     }
	                 }
	             }
	         }
	         
	         scrDir = new File(ETC_INITD_DIRECTORY);
	         if (scrDir.exists() && scrDir.isDirectory()) {
	             logger.debug("Retrieving files for Solaris from /etc/init.d");
	             scripts.addAll(retrieveStartupScripts(ETC_INITD_DIRECTORY, true, new Vector()));
	         }
	
	         return scripts;
         } catch(CollectorException ce) {
             logger.error("Error occured in getSolarisStartupScripts: " + ce);
             throw ce;
         } catch(Exception e) {
             logger.error("Error occured in getSolarisStartupScripts: " + e);
             throw new CollectorException("HCVHC0000E", COMMON_MESSAGE_CATALOG,
                     Utils.getMessage("HCVHC0000E"), new Object[] {COLLECTOR_NAME, 
                             "getSolarisStartupScripts",  e.getClass().getName() });
         }

     }
    /**
     * Returns a vector with files that are startup scripts. 
     * 
     * @return vector with ScriptBean objects
     * @throws CollectorException if there is a problem accessing the directories
     */
     private List retrieveLinuxStartupScripts() throws CollectorException {
         return retrieveSolarisStartupScripts();
     }
     
    /**
     * Returns a vector with files that are startup scripts. 
     * 
     * @return vector with ScriptBean objects
     * @throws CollectorException if there is a problem accessing the directories
     */
     private List retrieveAIXStartupScripts() throws CollectorException {
        List scripts = new Vector();
        try {
            File scrDir = new File(ETC_RCD_DIRECTORY);
            if (scrDir.exists() && scrDir.isDirectory()) {
                String[] files = scrDir.list();
                File tmp = null;
                for (int i = 0; i < files.length; i++) {
                    tmp = new File(ETC_RCD_DIRECTORY + "/" + files[i]);
                    if (tmp.isDirectory() && files[i].startsWith(RC_FILE_PATTERN)) {
                        scripts.addAll(retrieveStartupScripts(tmp.getCanonicalPath(),
                                                           true, new Vector()));
                    }
                }
            } else {
                logger.warn(ETC_RCD_DIRECTORY + " not found!");
            }
          
            scrDir = new File(ETC_INITTAB_FILE);
            if(scrDir.exists() && scrDir.isFile()) {
                List scriptsFromInit = Utils.readFile(ETC_INITTAB_FILE, true,
                                                        '#');
                if (scriptsFromInit != null) {
                    String line = null;
                    FileBean fb = null;
                    String scrName = null;
                    String temp = null;
                    StringTokenizer st = null;
                    File f = null;
                    
                    for (Iterator i = scriptsFromInit.iterator(); i.hasNext();) {
                        line = ((String) i.next()).trim();
                        // inittab lines that are empty or start with a colon are skipped as
                        // comments.
                        if("".equals(line) || line.charAt(0) == ':') {
                            // this is a comment line or empty line
                            continue;
                        }
                        // The script is the first word after the first ":/", e.g.
                        // "rc:2:wait:/etc/rc.d/rc 2" gives "/etc/rc.d/rc".
                        int firstColon = line.indexOf(":/");
                        if(firstColon != -1) {
                            temp = line.substring(firstColon + 1);
                            st = new StringTokenizer(temp);
                                
                            if(st.hasMoreTokens()) {
                                scrName = st.nextToken();
                                if(scrName != null) {                                
                                    logger.debug("Found script name: " + scrName);
                                    fb = new ScriptBean();
                                    fb.setName(scrName);
                                        
                                    f = new File(scrName);
                                    if (f.exists() && !f.isDirectory()) {
                                        fb.setFileExists(true);
                                    } else {
                                        fb.setFileExists(false);
                                    }
                                    scripts.add(fb);
                                }
                            }
                        }        
                    }
                }
            }
            return scripts;
        } catch(CollectorException ce) {
            logger.error("Error occured in getAIXStartupScripts: " + ce);
            throw ce;
        } catch(Exception e) {
            logger.error("Error occured in getAIXStartupScripts: " + e);
            throw new CollectorException("HCVHC0000E", COMMON_MESSAGE_CATALOG,
                    Utils.getMessage("HCVHC0000E"), new Object[] {COLLECTOR_NAME, 
                            "getAIXStartupScripts",  e.getClass().getName() });
        }

     }
     
    /**
     * Retrieves startup script candidates depending on the platform.
     * @return list of ScriptBean objects
     * @exception CollectorException problem occured in processing
     */
     private List gatherStartupScripts() throws CollectorException {
         List scriptBeans = new ArrayList();
         
         // if running on Solaris 10, use service manifests information
         if(Utils.isSolaris10()) {
        	 Map fileContentsCache = new HashMap();
             scriptBeans = retrieveSolaris10Scripts(fileContentsCache);   
         } else {
        	// use informatin from rc files
        	 String platform = System.getProperty("os.name").toUpperCase();
             
             // Only SunOS, Linux and AIX are handled; on any other platform the list stays empty
             // and empty tables are returned.
             if(platform.equals("SUNOS")) {
                 scriptBeans = retrieveSolarisStartupScripts();
             } else if(platform.equals("LINUX")) {
                 scriptBeans = retrieveLinuxStartupScripts();
             } else if(platform.equals("AIX")) {
                 scriptBeans = retrieveAIXStartupScripts();
             }   
         }  

         return scriptBeans;
     }
     
    /**
     * Retrieves files that are referenced in scripts (startup or configuration files) 
     * 
     * @param scriptBeans  List of scripts of which the referenced files will be retrieved 
     * @return the given list of scripts
     * @throws CollectorException problem in parsing a script
     */
     private List retrieveReferencedFiles(List scriptBeans) throws CollectorException {
         List scriptNames = new ArrayList();
         Map fileContentsMap = new HashMap();
         ScriptBean scrBean = null;
        
         for(int i = 0; i < scriptBeans.size(); i++) { 
             scrBean = (ScriptBean) scriptBeans.get(i);
             // Each script name is parsed once, even when several beans share it; the shared file
             // cache avoids reading the same file again.
             if(!scriptNames.contains(scrBean.getName())) {
                                
                 scriptNames.add(scrBean.getName());
                 if(scrBean.isFileExists() && scrBean.isScript()) {
                     logger.debug("Retrieving referenced files from script: " + 
                             scrBean.getName());
                     Utils.getFilesFromScript(scrBean, excludeFiles, permissionsFilter, 
                                               fileContentsMap);
                 }
                 
             }
         }
 
         return scriptBeans;
     }
     
     /**
      * Populates the collector's return messages.
      * @param scripts list of ScriptBean objects to be placed in the returned messages
      * @param messages messages to be filled in 
      * @return messages with populated data
      * @throws CollectorException if the messages cannot be populated
      */
     
     private Message[] populateMessages(List scripts, Message[] messages)
                                       throws CollectorException {
        List repeatedFiles = new ArrayList();
        List repeatedScripts = new ArrayList();
        List scriptAlreadyAdded = new ArrayList();

        for (int i = 0; i < scripts.size(); i++) {
                    
            // Ten values in the column order of UNIX_SYS_START_SCRIPTS_V1.
            Object[] rowData0 = new Object[10];
            
            ScriptBean scriptBean = (ScriptBean) scripts.get(i);
            // Script rows are unique per name and service, so one script shared by several
            // services gives one row per service.
            if (!scriptAlreadyAdded.contains(scriptBean.getName() + 
            									scriptBean.getServiceName())) {
              
              scriptAlreadyAdded.add(scriptBean.getName() + scriptBean.getServiceName());
              // Existing scripts without permissions are left out, which includes scripts filtered
              // out by the permission filter; missing scripts are always listed.
              if(!scriptBean.isFileExists() || (scriptBean.getTextPerms() != null)) {
                  rowData0[0] = scriptBean.getName();
                  rowData0[1] = scriptBean.getServiceName() == null ? "" :
                                      scriptBean.getServiceName();
                  rowData0[2] = scriptBean.getServiceStatus() == null ? "" :
                      scriptBean.getServiceStatus();
                  rowData0[3] = scriptBean.isFileExists() ? TRUE : FALSE;
                  rowData0[4] = scriptBean.getOwner();
                  rowData0[5] = scriptBean.getGroup();
                  rowData0[6] = scriptBean.getTextPerms();
                  rowData0[7] = scriptBean.getOctalPerms();
                  rowData0[8] = new Short(scriptBean.getFileOrigin());
                  rowData0[9] = scriptBean.getCanonicalName();
                                
              
                  messages[0].getDataVector().add(rowData0);
                      
              }
              
              // The referenced files of a script are written once per script name, even if the
              // script serves several services.
              if (!repeatedScripts.contains(scriptBean.getName())) {
                repeatedScripts.add(scriptBean.getName());  
                
                // fill in tables 1 though 3                   
                  List files = scriptBean.getFiles(); 
                  if(files.size() > 0) {                   
                      for(int j = 0; j < files.size(); j++ ) {
                          FileBean fileBean = (FileBean) files.get(j);
                        
                          if(fileBean.isExecutable()) {
                                // fill in table UNIX_SYS_START_SCRIPTF
                  
                                if((!fileBean.isFileExists()) || 
                                   (fileBean.getTextPerms() != null)) {
                                    rowData0 = new Object[2];
                                    rowData0[0] = scriptBean.getName();
                                    rowData0[1] = fileBean.getName();
                                    messages[1].getDataVector().add(rowData0);
                                  
                                    // fill in table UNIX_SYS_START_FILES_V1
                                    
                                    if(!repeatedFiles.contains(fileBean.getName())) {
                                        repeatedFiles.add(fileBean.getName());
                         
                                        rowData0 = new Object[8];
                                        rowData0[0] = fileBean.getName();
                                        rowData0[1] = fileBean.isFileExists() ? TRUE : FALSE;
                                        rowData0[2] = fileBean.getOwner();
                                        rowData0[3] = fileBean.getGroup();
                                        rowData0[4] = fileBean.getTextPerms();
                                        rowData0[5] = fileBean.getOctalPerms();
                                        rowData0[6] = new Short(fileBean.getFileOrigin());
                                        rowData0[7] = fileBean.getCanonicalName();
                                  
                                        messages[2].getDataVector().add(rowData0);    
                                  
                                        // fill in table UNIX_SYS_START_USERS_V1
                                        Set users = fileBean.getStartupUsers();
                                        if(!(users.isEmpty())) {
                                            for (Iterator iter = users.iterator(); iter.hasNext();) {
                                                rowData0 = new Object[2];
                                                rowData0[0] = fileBean.getName();
                                                rowData0[1] = iter.next();
                                              
                                                messages[3].getDataVector().add(rowData0);
                                            }
                                        } else {
                                            rowData0 = new Object[2];
                                            rowData0[0] = fileBean.getName();
                                            rowData0[1] = null;
                                          
                                            messages[3].getDataVector().add(rowData0);
                                        }
                                    }
                                }
                            }
                        }       
                    }
              }
           }       
        }
        return messages;    
     }
     
     
     /**
      * Determines the UIDs of the users that started the given files, based on the
      * output of ps. On Solaris 10 the processes of every service are retrieved with
      * svcs and their UIDs are assigned to the files of the corresponding scripts.
      */
       
     private void determineStartupUIDs(List scripts, List files) throws CollectorException {
         String line = null;
         StringTokenizer st = null; 
         String comm = null;
         String user = null;
         List users = null;
         String pid = null;
         
         List processesList = null;
         HashMap pidsMap = new HashMap();
         boolean isSol10 = Utils.isSolaris10();
         boolean isSol10GZ = Utils.isGlobalZone();
         
        
         String[] command = null;
         // In the global zone, ps is limited to the global zone so processes of other zones do not
         // supply UIDs.
         if(isSol10 && isSol10GZ) {
           command = Utils.createUnixCommand("ps", "-z global -e -o comm,uid,pid");
         } else {
           command = Utils.createUnixCommand("ps", "-e -o comm,uid,pid");
         }
         
         List outputLines = new ArrayList();
         List errorLines = new ArrayList();
         HashMap usersByCommand = new HashMap();
         
         if(Utils.getOutputFromCommand(command, outputLines, errorLines) == 0) {
             //ps returned the correct results
             Iterator i = outputLines.iterator();
             // skip the header line
             i.next();
             while(i.hasNext()) {
                 line = (String) i.next();
                 st = new StringTokenizer(line);
                 // get name of command, user and pid
                 comm = st.nextToken();  
                 user = st.nextToken();
                 pid = st.nextToken();
                 // in usersByCommand store the obtained command name and user
                 users = (List) usersByCommand.get(comm);
                 if(users == null) {
                     users = new ArrayList();
                     users.add(user);
                     usersByCommand.put(comm, users);
                 } else {
                     users.add(user);
                 } 
                 logger.debug(comm + " was started by user with UID: " + user);                 
                 // Each PID maps to the UID of its process; on Solaris 10 this map turns svcs
                 // process lists into UIDs.
                 pidsMap.put(pid, user);
             }      
         } else {
            logger.error("Exit code from 'ps -e -o comm,uid,pid' is not 0!");
         }
         
         // "streamline" with all collected files
         if (!isSol10) {
        	 for (int i = 0; i < files.size(); i++) {
        		 FileBean fb = (FileBean) files.get(i);
             
        		 users = (List) usersByCommand.get(fb.getName());
        		 if(users != null) {
        			 for (int j = 0; j < users.size(); j++) {
                         fb.addStartupUser((String) users.get(j));    
        			 }
        		 }
        	 }
        	 return;
         }
         // for Solaris 10, get actual pid to uid map
         // first get all currently running processes
         // for every service
         command = Utils.createUnixCommand(SVCS_COMMAND, " -pH -o FMRI");
         outputLines.clear();
         errorLines.clear();
         
         if(Utils.getOutputFromCommand(command, outputLines, errorLines) == 0) {
             //svcs returned the correct results
             Iterator it = outputLines.iterator();
             String currentFMRI = null;
             String outLine = null;
             HashMap fmriToProcessListMap = new HashMap();
             processesList = new ArrayList();
             List processIds = null;
             
             while(it.hasNext()) {
               outLine = (String)it.next();
               
               if(outLine.startsWith(LRC_TOKEN)) {
                   continue;
               } else if(outLine.startsWith(SVC_TOKEN)) {
                   // A process list is stored for the previous FMRI only when the next FMRI header
                   // arrives, so the last FMRI must be flushed after the loop.
                   if(currentFMRI != null) {
                       if(!processesList.isEmpty()) {
                           String fmriName = currentFMRI.substring(
                               currentFMRI.indexOf(':') + 1, currentFMRI.lastIndexOf(':'));
                           logger.debug("Parsing processes for service: " + fmriName);
                           fmriToProcessListMap.put(fmriName, processesList);
                       }
                   }
                   currentFMRI = outLine;
                   processesList = new ArrayList();
               } else {
                   //This line lists a process of the current service
                   st = new StringTokenizer(outLine);
                   // Each process line under an FMRI has a start-time column before the PID, so
                   // the first token is skipped and the second is taken as the PID.
                   st.nextToken();
                   pid = st.nextToken();
                   processesList.add(pid);
                   logger.debug("Adding process to list: " + pid);
                }
               
              }//while there is more output from svcs
             
              // Flushes the process list of the final FMRI, which no following header line would
              // store.
              if(currentFMRI != null) {
                     if(!processesList.isEmpty()) {
                       //Do it for the last process retrieved
                       String fmriName = currentFMRI.substring(
                          currentFMRI.indexOf(':') + 1, currentFMRI.lastIndexOf(':'));
                       fmriToProcessListMap.put(fmriName, processesList);
                     }
                   }
              
              //Now combine the obtained information with the information provided
              //in manifests
              ScriptBean scb = null;
              for(int i = 0; i < scripts.size(); i++) {
                  scb = (ScriptBean)scripts.get(i);
                  // Only beans whose service name is a key of the FMRI map get UIDs; legacy and
                  // LRC beans carry no service name, so their files receive no startup users on
                  // Solaris 10.
                  processIds = (List) fmriToProcessListMap.get(scb.getServiceName());
                  if(processIds != null) {
                     //This service has a list of processes, convert PIds to uids
                     //and add them to the services' lists of files
                     
                     for(int j = 0; j < processIds.size(); j++) {
                          // A PID listed by svcs but absent from the ps output yields a null user,
                          // which is still added to every file of the script.
                          user = (String) pidsMap.get(processIds.get(j));
                          for(int k = 0; k < scb.getFiles().size(); k++){
                              ((FileBean) scb.getFiles().get(k)).addStartupUser(user);
                          }                          
                      }
                  }   
              }
         } else {
             //error returned 
              logger.error("Exit code from 'svcs -pH -o FMRI' is not 0!");
         }
        
     }
     
}
