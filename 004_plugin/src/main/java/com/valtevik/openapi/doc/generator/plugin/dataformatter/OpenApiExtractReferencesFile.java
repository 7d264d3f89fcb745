package com.valtevik.openapi.doc.generator.plugin.dataformatter;

import com.valtevik.openapi.doc.generator.plugin.engine.OpenApiParser;
import com.valtevik.openapi.doc.generator.plugin.resources.OpenApiKeywords;
import com.valtevik.openapi.doc.generator.plugin.translator.Translator;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.basic.io.FileSystemUtil;
import ro.sync.document.DocumentPositionedInfo;
import ro.sync.exml.workspace.api.PluginWorkspaceProvider;
import ro.sync.exml.workspace.api.results.ResultsManager;

/**
 * Class that extract the content of another file Reference.
 */
public class OpenApiExtractReferencesFile {
	
	private OpenApiExtractReferencesFile() {
		// Private constructor so no one will ever call it
	}

	/**
	 * Logger for logging.
	 */
	private static final Logger logger = LoggerFactory.getLogger(OpenApiExtractReferencesFile.class.getName());

	/**
	 * Extract the content of a file in a JSONObject for easy manipulation.
	 * 
	 * @param sourcePath    Path of the inputFile that has the reference file.
	 * @param reference     Reference saved inside the input file to the location of
	 *                      the file that needs to be extracted.
	 * @return JSONObject form the file or null if no file is find.
	 */
	public static JSONObject extractFile(String sourcePath, Object reference) {
		JSONObject schemasObject = null;
		try {
			File root = getRootFile(sourcePath);

			// The reference is resolved relative to the folder of the source file.
			File contentFile = FileSystemUtil.findFile(root, reference.toString(), null);
			if (contentFile != null) {
				schemasObject = new JSONObject(OpenApiParser.extractInputContent(contentFile.getAbsolutePath()));
			} else {
				// If the file referenced is not found, create the warning.
				if (PluginWorkspaceProvider.getPluginWorkspace() != null) {
					ResultsManager rm = PluginWorkspaceProvider.getPluginWorkspace().getResultsManager();
					DocumentPositionedInfo result = new DocumentPositionedInfo(
							1, Translator.getInstance()
									.getTranslation("File_not_found").concat(" ").concat(reference.toString()),
							root.toURI().toURL().toString());

					if (rm != null) {
						rm.addResult(OpenApiKeywords.REFERENCED_TAB_KEY, result, ResultsManager.ResultType.PROBLEM, true,
								true);
					}
				}
			}

		} catch (IOException | JSONException e) {
			// Read or parse failures are only logged, and the method returns null, the same as
			// when nothing is found.
			logger.error(Translator.getInstance().getTranslation("File_not_found"), e);
		}
		return schemasObject;
	}

	/**
	 * Create the path of the folder where inputFile is found.
	 * 
	 * @param pathFile The path that needs to be edited to create the folder path.
	 * @return File that is the folder of the input file.
	 */
	public static File getRootFile(String pathFile) {
		pathFile = pathFile.replaceFirst("^file:/+", File.separatorChar == '/' ? "/" : "");
		// Example: "file:/C:/specs/api.json" becomes "C:/specs". The path must contain '/',
		// otherwise substring throws.
		pathFile = pathFile.substring(0, pathFile.lastIndexOf('/'));
		return new File(pathFile);
	}

	/**
	 * Delete all the warnings that have the tab REFERENCED_TAB_KEY
	 */
	public static void deleteWarnings() {
		if (PluginWorkspaceProvider.getPluginWorkspace() != null) {
			ResultsManager rm = PluginWorkspaceProvider.getPluginWorkspace().getResultsManager();
			List<DocumentPositionedInfo> resultsList = rm.getAllResults(OpenApiKeywords.REFERENCED_TAB_KEY);
			int size = resultsList.size();
			// Results are removed from last to first, so earlier indices stay valid if the list
			// reflects removals.
			for (int i = size - 1; i >= 0; i--) {
				rm.removeResult(OpenApiKeywords.REFERENCED_TAB_KEY, resultsList.get(i));
			}
		}
	}
}
