<%@page contentType="text/html" pageEncoding="UTF-8"%>
<%@taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
    <head><title>Resultado</title></head>
    <body>
        <pre>${res}</pre>
        <c:if test="${draw != null}"><img src="data:image/png;base64,${draw}"></c:if>
        <a href="ListResult?action=ini">Volver</a>
    </body>
</html>
