<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%><span class="webpart">webpart hello for n=${param.n}</span>
