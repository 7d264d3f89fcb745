package com.valtevik.openapi.doc.generator.plugin;

import com.valtevik.openapi.doc.generator.plugin.mvc.OpenApiController;
import com.valtevik.openapi.doc.generator.plugin.mvc.OpenApiView;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The start of the OpenAPI documentation add-on: the host calls it from its menu. It creates the
 * dialog and its controller, wires them and shows the dialog.
 */
public class OpenApiDocumentationAction implements ActionListener {

  @Override
  public void actionPerformed(ActionEvent event) {
    // A new dialog and controller are made each time the action runs. The buttons are wired before
    // the dialog is shown.
    OpenApiView view = new OpenApiView();
    new OpenApiController(view).addButtonFunctionality();
    view.pack();
    // Null centres the dialog on the screen.
    view.setLocationRelativeTo(null);
    view.setVisible(true);
  }
}
